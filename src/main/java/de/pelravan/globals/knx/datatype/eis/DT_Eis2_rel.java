package de.pelravan.globals.knx.datatype.eis;

import de.pelravan.globals.knx.datatype.DataType;

import java.text.DecimalFormat;
import java.text.ParseException;

/**
 * Diese Klasse stellt den von der KNX Association festgelegten
 * Datentyp EIS 2 (Dimmen) dar. Der Bereich umfasst
 * 4 Bit.
 * <ul>
 * <li>Die niederwertigsten 3 Bit enthalten, binär kodiert, die Anzahl der vorzunehmenden
 *     Inkremente/Dekremente</li>
 * <li>Das 4. Bit enthält die Richtung (0 = negativ; 1 = positiv)</li>
 * <li>Bei 0 Schritten kann keine Aussage über die Richtung getroffen werden
 *     (stop dimming)</li>
 * </ul>
 * 
 */
public class DT_Eis2_rel extends DataType<Integer> {    
    /** Minimalwert für DT_Eis2_rel; das ist -64. */
    public static final int MIN_VALUE = -64;
    /** Maximalwert für DT_Eis2_rel; das ist 64. */
    public static final int MAX_VALUE = 64;

    /**
     * Konstruktor der Klasse DT_Eis2_rel; es werden die Parameter
     * der Basisklasse gesetzt
     */
    public DT_Eis2_rel() {
        super(DataType.DATATYPE_EIS2_rel, "EIS 2 (4 Bit)");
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
        
        // Clamps into the caller's bounds narrowed to -64..64; e.g. value 100 with max 200 gives
        // 64.
        return ((value.intValue() < mi) ? mi : (value.intValue() > ma) ? ma : value.intValue()); 
    }    
    
    /* (non-Javadoc)
     * @see de.pelravan.globals.knx.datatype.DataType#isInThisRange(java.lang.Object, double, double)
     */
    @Override
    public boolean isInThisRange(Integer value, double min, double max) {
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
        // Zero counts as positive, so 0 encodes as 0x08.
        int dir = ( value.intValue() < 0 ) ? 0 : 1;
        // Kept as double so the halving below keeps fractions, e.g. 5, 2.5, 1.25, 0.625.
        double val = Math.abs(value.intValue());
        
        int steps = 0;

        // Anzahl der Halbierungen bis unter 1, höchstens 7
        if ( ( val > 0) )
            do
                steps = steps + 1;
            while ( ( (val /= 2 ) >= 1 ) && ( steps < 7 ) );

        // Bit 3 carries the direction, bits 0-2 the step code. Example: 4 halves three times
        // before dropping below 1, giving code 3 and byte 0x0B; -4 gives 0x03. Values that are not
        // powers of two round down, so 5 also gives code 3. 64 gives code 7, and anything larger
        // is capped at 7.
        return new byte[] { (byte)( ( dir << 3 ) | steps ) };
    }

    @Override
    public byte[] getData(Integer value, double factor, double offset) {
        // raw = (value - offset) / factor, truncated toward zero; factor must not be zero.
        return getData(new Integer((int) ( (value.intValue() - offset) / factor )));
    }
    
    /* (non-Javadoc)
     * @see de.pelravan.globals.knx.datatype.DataType#getValue(byte[])
     */
    public Integer getValue(byte[] data) {
        // Only bits 0-2 form the step code; bit 3 is read below as the direction.
        int pow = data[0] & 7;
        // Code n stands for 2^(n-1) steps: code 3 gives 4 and code 7 gives 64. Code 0 gives 0.5,
        // truncated to 0, so a stop decodes as 0.
        int steps = (int) java.lang.Math.pow( 2, pow - 1 );
        
        // Bit 3 set means positive, so 0x03 decodes to -4 and 0x0B to 4.
        return ( (data[0] & 0x08) > 0) ? steps : -steps; 
    }

    /* (non-Javadoc)
     * @see de.pelravan.globals.knx.datatype.DataType#getValue(byte[], double, double)
     */
    @Override
    public Integer getValue(byte[] data, double factor, double offset) {                
        // raw * factor + offset, truncated toward zero.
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
        // Keeps a percent pattern from scaling by 100.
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
            Number num = df.parse(value);
            // Number als Integer zurückgeben
            return num.intValue();
        } catch (ParseException ex) {
            // Reached when DecimalFormat finds no leading number; text that is no integer either
            // throws NumberFormatException.
            return Integer.parseInt(value);
        }
    }

    @Override
    public int getBmxDataWidth() {
        return 4;
    }

    @Override
    public byte getBmxIndex() {
        return 3;
    }
}
