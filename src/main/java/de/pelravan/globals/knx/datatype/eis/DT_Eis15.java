package de.pelravan.globals.knx.datatype.eis;

import de.pelravan.globals.knx.datatype.DataType;

import java.nio.charset.Charset;

/**
 * Diese Klasse stellt den von der KNX Association festgelegten
 * Datentyp EIS 15 dar. Der Bereich umfasst 14 Byte.
 * 
 */
public class DT_Eis15 extends DataType<String> {
    /** Konstante für den Standardcodepage "Windows-CP1250" für DT_Eis15 */
    public static final String DEFAULT_CODEPAGE = "CP1250";
    /** Konstante für maximale Datenlänge der Daten */
    public static final int MAX_DATA_LENGTH = 15;
    /** Der aktuelle Codepage für die Ein- und Ausgabe */
    public static Charset CODEPAGE = Charset.forName( DEFAULT_CODEPAGE );
    
    /**
     * Konstruktor der Klasse DT_Eis15; es werden die Parameter
     * der Basisklasse gesetzt
     */
    public DT_Eis15() {
        // The text type's value range is a length limit, not a number range.
        super(DataType.DATATYPE_EIS15, "EIS 15 (14 Byte Text)");
    }

    /* (non-Javadoc)
     * @see de.pelravan.globals.knx.datatype.DataType#getDoubleValue(java.lang.Object)
     */
    public Double getDoubleValue( String value ) {
        try {
            // Text that is not a number, and also null, yields NaN instead of an exception.
            return Double.parseDouble( value );
        } catch ( Exception e ) {
            return Double.NaN;
        }
    }

    /* (non-Javadoc)
     * @see de.pelravan.globals.knx.datatype.DataType#getDataValue(java.lang.Double)
     */
    public String getDataValue( Double value ) {
        // Double.toString writes 1 as "1.0" and very large or small values in exponent form.
        return value.toString();
    }


    /* (non-Javadoc)
     * @see de.pelravan.globals.knx.datatype.DataType#getMinEnabled()
     */
    @Override
    public boolean getMinEnabled() {        
        return false;
    }

    @Override
    public boolean getMaxEnabled() {
        return false;
    }
    
    @Override
    public boolean getFormatEnabled() {
        return false;
    }
    
    /* (non-Javadoc)
     * @see de.pelravan.globals.knx.datatype.DataType#getMaxValue()
     */
    @Override
    public String getMaxValue() {        
        return "";
    }

    /* (non-Javadoc)
     * @see de.pelravan.globals.knx.datatype.DataType#getMinValue()
     */
    @Override
    public String getMinValue() {        
        return "";
    }

    /* (non-Javadoc)
     * @see de.pelravan.globals.knx.datatype.DataType#getValueInRange(java.lang.Object, double, double)
     */
    @Override
    public String getValueInRange( String value, double factor, double offset ) {
        // Cuts the text to at most MAX_DATA_LENGTH+1, that is 16 characters; factor and offset
        // play no part for text, and shorter strings come back unchanged.
        return value.substring(0,
                               Math.min(value.length(),
                                                 MAX_DATA_LENGTH+1));
    }

    /* (non-Javadoc)
     * @see de.pelravan.globals.knx.datatype.DataType#getValueInThisRange(java.lang.Object, double, double)
     */
    @Override
    public String getValueInThisRange( String value, double min, double max ) {
        // if the value is too short, we fill it up with blanks
        for ( int i = value.length(); i < min; ++i )
            value = value + " ";
        
        // After padding, cuts to the smaller of max and 16 characters. Example: "AB" with min 4
        // and max 10 gives "AB  ", and a 20-character text with max 10 keeps 10. A fractional max
        // is truncated by the int cast.
        return value.substring(0,
                               (int) Math.min( value.length(),
                                Math.min(max, MAX_DATA_LENGTH+1)));
    }

    /* (non-Javadoc)
     * @see de.pelravan.globals.knx.datatype.DataType#isInRange(java.lang.Object, double, double)
     */
    @Override
    public boolean isInRange( String value, double factor, double offset ) {
        // Counts characters, not encoded bytes.
        if ( value.length() <= MAX_DATA_LENGTH+1 )
            return true;
        
        return false;
    }

    /* (non-Javadoc)
     * @see de.pelravan.globals.knx.datatype.DataType#isInThisRange(java.lang.Object, double, double)
     */
    @Override
    public boolean isInThisRange( String value, double min, double max ) {
        // Compares the character count to min and max directly, without the 16-character cap used
        // above.
        if ( value.length() >= min &&
             value.length() <= max )
            return true;
        
        return false;
    }

    /* (non-Javadoc)
     * @see java.lang.Comparable#compareTo(java.lang.Object)
     */
    public int compareTo( Object o ) {
        // Every pair compares as equal.
        return 0;
    }

    /* (non-Javadoc)
     * @see de.pelravan.globals.knx.datatype.DataType#getData(java.lang.Object)
     */
    public byte[] getData( String value ) {
        // At most the type's 14 bytes (MAX_DATA_LENGTH, 15, is also the BMX data width) and never
        // padded, so "Hello" gives 5 bytes.
        byte ret[] = new byte[ Math.min( value.length(), MAX_DATA_LENGTH - 1 ) ];
        // Characters the current CODEPAGE cannot map become its replacement byte.
        byte temp[] = value.getBytes( CODEPAGE );
        
        // Copies only what fits, so longer encodings are cut at ret.length.
        System.arraycopy( temp, 
                          0, 
                          ret, 
                          0, 
                          Math.min( temp.length, ret.length ) );
        return ret;
    }

    /* (non-Javadoc)
     * @see de.pelravan.globals.knx.datatype.DataType#getData(java.lang.Object, double, double)
     */
    @Override
    public byte[] getData( String value, double factor, double offset ) {        
        return getData(value);
    }

    /* (non-Javadoc)
     * @see de.pelravan.globals.knx.datatype.DataType#getValue(byte[])
     */
    public String getValue( byte[] data ) {
        // Without a zero byte the whole array is text, so an unpadded frame from getData reads
        // back unchanged.
        int len = 0;
        
        // the text ends at the first zero byte
        for ( len = 0; len < data.length && data[len] != 0; ++len );
        
        // Uses the same static CODEPAGE as getData; changing CODEPAGE affects every instance in
        // both directions.
        return new String(data, 0, len, CODEPAGE);
    }

    /* (non-Javadoc)
     * @see de.pelravan.globals.knx.datatype.DataType#getValue(byte[], double, double)
     */
    @Override
    public String getValue( byte[] data,
                            double factor,
                            double offset ) {
        return getValue(data);
    }

    /* (non-Javadoc)
     * @see de.pelravan.globals.knx.datatype.DataType#getValueAsString(java.lang.Object)
     */
    @Override
    public String getValueAsString(String value) {
        return value;
    }

    /* (non-Javadoc)
     * @see de.pelravan.globals.knx.datatype.DataType#getValuePostfix()
     */
    @Override
    public String getValuePostfix() {
        return "";
    }

    /* (non-Javadoc)
     * @see de.pelravan.globals.knx.datatype.DataType#getValuePrefix()
     */
    @Override
    public String getValuePrefix() {
        return "";
    }

    /* (non-Javadoc)
     * @see de.pelravan.globals.knx.datatype.DataType#getPrintfFormat()
     */
    @Override
    public String getPrintfFormat() {
        return "%s";
    }

    /* (non-Javadoc)
     * @see de.pelravan.globals.knx.datatype.DataType#formatValue(java.lang.Object, java.lang.String)
     */
    @Override
    public String formatValue(String value, String format) {       
        return value;
    }

    /* (non-Javadoc)
     * @see de.pelravan.globals.knx.datatype.DataType#parseValue(java.lang.String)
     */
    @Override
    public String parseValue( String value ) throws Exception {     
        return value;
    }

    /* (non-Javadoc)
     * @see de.pelravan.globals.knx.datatype.DataType#parseValue(java.lang.String, java.lang.String)
     */
    @Override
    public String parseValue( String value, String format ) throws Exception {        
        return value;
    }
    
    @Override
    public int getBmxDataWidth() {
        return MAX_DATA_LENGTH;
    }
    
    @Override
    public byte getBmxIndex() {
        return 12;
    }

}
