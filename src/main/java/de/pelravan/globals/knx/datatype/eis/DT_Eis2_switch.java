package de.pelravan.globals.knx.datatype.eis;

import de.pelravan.globals.knx.datatype.DataType;

import java.text.DecimalFormat;
import java.text.ParseException;

/**
 * Diese Klasse stellt den von der KNX Association festgelegten
 * Datentyp EIS 2 (Schalten) dar. Der Bereich umfasst
 * 1 Bit.
 */
public class DT_Eis2_switch extends DataType<Integer> {
    /** Minimalwert des Datenbereiches; das ist 0. */
    public static final int MIN_VALUE = 0;
    /** Maximalwert des Datenbereiches; das ist 1. */
    public static final int MAX_VALUE = 1;
 
    /**
     * Konstruktor der Klasse DT_Eis2_switch; es werden die Parameter
     * der Basisklasse gesetzt
     */
    public DT_Eis2_switch() {
        super(DataType.DATATYPE_EIS2_switch, "EIS 2 (1 Bit)");
    }

    /* (non-Javadoc)
     * @see de.pelravan.globals.knx.datatype.DataType#getDoubleValue(java.lang.Object)
     */
    public Double getDoubleValue(Integer value) {
    	return value.doubleValue();
    }

    /* (non-Javadoc)
     * @see de.pelravan.globals.knx.datatype.DataType#getDataValue(java.lang.Double)
     */
    public Integer getDataValue(Double value) {
        return value.intValue();
    }

    /* (non-Javadoc)
     * @see de.pelravan.globals.knx.datatype.DataType#getMaxValue()
     */
    @Override
    public Integer getMaxValue() {
        return MAX_VALUE;
    }

    /* (non-Javadoc)
     * @see de.pelravan.globals.knx.datatype.DataType#getMinValue()
     */
    @Override
    public Integer getMinValue() {
        return MIN_VALUE;
    }

    /* (non-Javadoc)
     * @see de.pelravan.globals.knx.datatype.DataType#getValueInRange(java.lang.Object, double, double)
     */
    @Override
    public Integer getValueInRange(Integer value, double factor, double offset) {
        return super.getValueInRange(value, factor, offset, MIN_VALUE, MAX_VALUE);    	
    }    

    /* (non-Javadoc)
     * @see de.pelravan.globals.knx.datatype.DataType#isInRange(java.lang.Object, double, double)
     */
    @Override
    public boolean isInRange(Integer value, double factor, double offset) {
        return super.isInRange(value, factor, offset, MIN_VALUE, MAX_VALUE);
    }    
    
    /* (non-Javadoc)
     * @see de.pelravan.globals.knx.datatype.DataType#getValueInThisRange(java.lang.Object, double, double)
     */
    @Override
    public Integer getValueInThisRange(Integer value, double min, double max) {
        int mi = (int) ((MIN_VALUE < min) ? min : MIN_VALUE);
        int ma = (int) ((MAX_VALUE > max) ? max : MAX_VALUE);
        
        // Unboxes value, so null throws NullPointerException. Bounds are narrowed to 0..1 first;
        // min -5 and max 5 still clamp 7 to 1.
        return ((value < mi) ? mi : (value > ma) ? ma : value); 
    }    

    /* (non-Javadoc)
     * @see de.pelravan.globals.knx.datatype.DataType#isInThisRange(java.lang.Object, double, double)
     */
    @Override
    public boolean isInThisRange(Integer value, double min, double max) {
        // Bounds compare as doubles after narrowing to 0..1.
        if (value >= Math.max(MIN_VALUE, min) &&
                value <= Math.min(MAX_VALUE, max)) {
            return true;
        }

        return false;
    }

    /* (non-Javadoc)
     * @see java.lang.Comparable#compareTo(java.lang.Object)
     */
    @Override
    public int compareTo(Object o) {
        return 0;
    }

    /* (non-Javadoc)
     * @see de.pelravan.globals.knx.datatype.DataType#getData(java.lang.Object)
     */
    public byte[] getData(Integer value) {
        // Only bit 0 is kept: 2 is sent as 0 and 3 as 1, with no range check here.
        return new byte[] { (byte)(value.byteValue() & 0x01) };
    }

    @Override
    public byte[] getData(Integer value, double factor, double offset) {
        // raw = (value - offset) / factor, truncated toward zero; factor must not be zero.
        return getData(new Integer((int) ((value - offset) / factor)));
    }
    
    /* (non-Javadoc)
     * @see de.pelravan.globals.knx.datatype.DataType#getValue(byte[])
     */
     public Integer getValue(byte[] data) {
        // Higher bits of the received byte are ignored.
        return (data[0] & 0x01);
    }

    /* (non-Javadoc)
     * @see de.pelravan.globals.knx.datatype.DataType#getValue(byte[], double, double)
     */
    @Override
    public Integer getValue(byte[] data, double factor, double offset) {                
        // raw * factor + offset, truncated toward zero; factor 10 and offset 0 turn 1 into 10.
        return new Double( getValue( data ) * factor + offset).intValue();
    }

    @Override
    public String getValueAsString(Integer value) {
        return value.toString();
    }

    @Override
    public String getValuePostfix() {
        return "";
    }

    @Override
    public String getValuePrefix() {
        return "";
    }

    @Override
    public String formatValue(Integer value, String format) {
        DecimalFormat df = new DecimalFormat(format);
        // Keeps a percent pattern from scaling by 100.
        df.setMultiplier(1); // TODO schonmal direkt die richtige Konstante für Factor statt "1"
        return df.format(value);
    }

    @Override
    public String getPrintfFormat() {
        return "%d";
    }

    @Override
    public Integer parseValue(String value) throws Exception {
        return Integer.parseInt(value);
    }
    
    /* (non-Javadoc)
     * @see de.pelravan.globals.knx.datatype.DataType#parseValue(java.lang.String, java.lang.String)
     */
    @Override
    public Integer parseValue(String value, String format) throws Exception {
        try {
            if (format == null) {
                // A null format gives null, not an exception.
                return null;
            }
            DecimalFormat df = new DecimalFormat(format);
            // Parses a leading number and ignores trailing text; "1.9" gives 1.
            Number num = df.parse(value);
            // Number als Integer zurückgeben
            return num.intValue();
        } catch (ParseException ex) {
            // Fallback when no leading number is found; non-integer text throws
            // NumberFormatException.
            return Integer.parseInt(value);
        }
    }

    @Override
    public int getBmxDataWidth() {
        return 1;
    }

    @Override
    public byte getBmxIndex() {
        return 1;
    }
}
