package de.pelravan.globals.knx.datatype.eis;

import de.pelravan.globals.knx.datatype.DataType;

import java.text.DecimalFormat;
import java.text.ParseException;

/**
 * Diese Klasse stellt den von der KNX Association festgelegten
 * Datentyp EIS 2 dar. Der Bereich umfasst
 * 1 Byte.
 * <ul>
 * <li>Wertebereich: 0 ... 255</li>
 * <li>Wertespeicherung: Als Ganzzahl ohne Vorzeichen</li>
 * </ul>
 * 
 */
public class DT_Eis2_abs extends DataType<Integer> {    
    /** Minimalwert für DT_Eis2_abs; das ist 0x00. */
    public static final int MIN_VALUE = 0x00;
    /** Maximalwert für DT_Eis2_abs; das ist 0xFF. */
    public static final int MAX_VALUE = 0xFF;

    /**
     * Konstruktor der Klasse DT_Eis2_abs; es werden die Parameter
     * der Basisklasse gesetzt
     */
    public DT_Eis2_abs() {
        super(DataType.DATATYPE_EIS2_abs, "EIS 2 (1 Byte)");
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
        // Range checking against 0..255 is left to DataType with this type's bounds.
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
        // The caller's bounds are first narrowed to 0..255, then the value is clamped. Example:
        // min -10, max 300 and value 400 give 255. The int cast truncates fractional bounds, so
        // min 2.7 becomes 2.
        int mi = (int) ((MIN_VALUE < min) ? min : MIN_VALUE);
        int ma = (int) ((MAX_VALUE > max) ? max : MAX_VALUE);
        
        return ((value.intValue() < mi) ? mi : (value.intValue() > ma) ? ma : value.intValue()); 
    }
    
    /* (non-Javadoc)
     * @see de.pelravan.globals.knx.datatype.DataType#isInThisRange(java.lang.Object, double, double)
     */
    @Override
    public boolean isInThisRange(Integer value, double min, double max) {
        // Same narrowing as above, but compared as doubles without truncation.
        if (value.intValue() >= Math.max(MIN_VALUE, min) &&
            value.intValue() <= Math.min(MAX_VALUE, max))
            return true;
        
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
        // Only the low 8 bits survive the cast, so 256 is sent as 0 and -1 as 0xFF.
        return new byte[] { (byte) value.intValue() };
    }

    @Override
    public byte[] getData(Integer value, double factor, double offset) {
        // Inverse of the scaled getValue: raw = (value - offset) / factor, truncated toward zero.
        // Example: factor 0.5, offset 10 and value 60 give raw 100. Factor must not be zero.
        return getData(new Integer((int) ( (value.intValue() - offset) / factor )));
    }
    
    /* (non-Javadoc)
     * @see de.pelravan.globals.knx.datatype.DataType#getValue(byte[])
     */
    public Integer getValue(byte[] data) {
        // The mask reads the byte unsigned, so 0xC8 gives 200 rather than -56.
        return (data[0] & 0xFF);
    }

    /* (non-Javadoc)
     * @see de.pelravan.globals.knx.datatype.DataType#getValue(byte[], double, double)
     */
    @Override
    public Integer getValue(byte[] data, double factor, double offset) {                
        // Raw 100 with factor 0.5 and offset 10 gives 60; the result is truncated toward zero.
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
    public String getPrintfFormat() {
        return "%d";
    }

    @Override
    public String formatValue(Integer value, String format) {
        DecimalFormat df = new DecimalFormat(format);
        // A percent pattern such as "0%" would otherwise multiply by 100; with multiplier 1, 50
        // prints as "50%".
        df.setMultiplier(1); // TODO schonmal direkt die richtige Konstante für Factor statt "1"
        return df.format(value);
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
            // Parses a leading number and ignores trailing text; intValue drops the fraction, so
            // "12.7" gives 12.
            Number num = df.parse(value);
            // Number als Integer zurückgeben
            return num.intValue();
        } catch (ParseException ex) {
            // Falls back to plain integer parsing, for example when the pattern demands a prefix
            // the text lacks; text that is no integer either throws NumberFormatException.
            return Integer.parseInt(value);
        }
    }

    @Override
    public int getBmxDataWidth() {
        return 5;
    }

    @Override
    public byte getBmxIndex() {
        return 11;
    }
}
