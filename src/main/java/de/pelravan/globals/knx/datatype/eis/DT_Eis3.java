package de.pelravan.globals.knx.datatype.eis;

import de.pelravan.globals.knx.datatype.DataType;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

/**
 * Diese Klasse stellt den von der KNX Association festgelegten
 * Datentyp EIS 3 (Uhrzeit) dar. Der Bereich umfasst 
 * 3 Byte.
 * <ul>
 * <li> 5 Bit:     00000 ... 10111 (0...23) </li>
 * <li> 3 Bit     000 ...    111 (Wochentagsinfo) </li>
 * <li> 6 Bit   000000 ... 111011 (0...59) </li>
 * <li> 2 Bit       00 ...     11 (ungenutzt) </li>
 * <li> 6 Bit   000000 ... 111011 (0...59) </li>
 * <li> 2 Bit       00 ...     11 (ungenutzt) </li>
 * </ul>
 * Daher reicht für den Datentyp DT_Eis3 die java.util.Calendar-Klasse aus, 
 * da ja mehr nicht gespeichert wird.
 */
public class DT_Eis3 extends DataType<Calendar> {

    public DT_Eis3() {
        super( DataType.DATATYPE_EIS3, "EIS 3 (3 Byte Time)" );
    }

    /* (non-Javadoc)
     * @see de.pelravan.globals.knx.datatype.DataType#getDoubleValue(java.lang.Object)
     */
    public Double getDoubleValue(Calendar value) {
        // Milliseconds since the epoch include the date part, so equal times on different days
        // give different values.
        return new Double(value.getTimeInMillis());
    }

    /* (non-Javadoc)
     * @see de.pelravan.globals.knx.datatype.DataType#getDataValue(java.lang.Double)
     */
    public Calendar getDataValue(Double value) {
    	Calendar cal = new GregorianCalendar();
    	// Inverse of getDoubleValue in the default time zone.
    	cal.setTimeInMillis(value.longValue());
        return cal;
    }

    /* (non-Javadoc)
     * @see de.pelravan.globals.knx.datatype.DataType#getMinEnabled()
     */
    @Override
    public boolean getMinEnabled() {        
        return false;
    }

    /* (non-Javadoc)
     * @see de.pelravan.globals.knx.datatype.DataType#getMaxEnabled()
     */
    @Override
    public boolean getMaxEnabled() {
        return false;
    }
    
    /* (non-Javadoc)
     * @see de.pelravan.globals.knx.datatype.DataType#getOffsetEnabled()
     */
    @Override
    public boolean getOffsetEnabled() {
        return false;
    }

    /* (non-Javadoc)
     * @see de.pelravan.globals.knx.datatype.DataType#getFactorEnabled()
     */
    @Override
    public boolean getFactorEnabled() {
        return false;
    }

    /* (non-Javadoc)
     * @see de.pelravan.globals.knx.datatype.DataType#getMaxValue()
     */
    @Override
    public Calendar getMaxValue() {    	
        // Time values have no bounds, matching the disabled min/max entry.
        return null;
    }

    /* (non-Javadoc)
     * @see de.pelravan.globals.knx.datatype.DataType#getMinValue()
     */
    @Override
    public Calendar getMinValue() {        
        return null;
    }

    /* (non-Javadoc)
     * @see de.pelravan.globals.knx.datatype.DataType#getValueInRange(java.lang.Object, double, double)
     */
    @Override
    public Calendar getValueInRange(Calendar value, double factor, double offset) {
        return value;
    }

    /* (non-Javadoc)
     * @see de.pelravan.globals.knx.datatype.DataType#getValueInThisRange(java.lang.Object, double, double)
     */
    @Override
    public Calendar getValueInThisRange(Calendar value, double min, double max) {
        return value;
    }

    /* (non-Javadoc)
     * @see de.pelravan.globals.knx.datatype.DataType#isInRange(java.lang.Object, double, double)
     */
    @Override
    public boolean isInRange(Calendar value, double factor, double offset) {
        // Every time is accepted.
        return true;
    }

    /* (non-Javadoc)
     * @see de.pelravan.globals.knx.datatype.DataType#isInThisRange(java.lang.Object, double, double)
     */
    @Override
    public boolean isInThisRange(Calendar value, double min, double max) {
        return true;
    }

    /* (non-Javadoc)
     * @see java.lang.Comparable#compareTo(java.lang.Object)
     */
    public int compareTo(Object o) {
        return 0;
    }

    /* (non-Javadoc)
     * @see de.pelravan.globals.knx.datatype.DataType#getData(java.lang.Object)
     */
    public byte[] getData(Calendar value) {
        byte[] ret = new byte[3];
        // Byte 0 carries only the hour; the three weekday bits stay 0. Example: 14:05:09 gives
        // {14, 5, 9}.
        ret[0] = (byte)(value.get(Calendar.HOUR_OF_DAY));
        ret[1] = (byte)(value.get(Calendar.MINUTE));
        ret[2] = (byte)(value.get(Calendar.SECOND));
        return ret;
    }

    @Override
    public byte[] getData(Calendar value, double factor, double offset) {        
        // Factor and offset are ignored, matching getOffsetEnabled and getFactorEnabled.
        return getData(value);
    }
    
    /* (non-Javadoc)
     * @see de.pelravan.globals.knx.datatype.DataType#getValue(byte[])
     */
    public Calendar getValue(byte[] data) {
    	// Year, month and day 0 are normalised by the lenient calendar; only hour, minute and
    	// second carry meaning.
    	Calendar cal = new GregorianCalendar(0, 0, 0, 0, 0, 0); // TODO hier müssen für Jahr, Monat und Tag 0 eingesetzt werden -> zur Laufzeit geht der Kalender schon ein bisschen rum, deshalb besser schon vorher den 01.01.2000 00:00 speichern und dann aktuelle Zeit darauf setzen
    	// The 0x1F mask strips the weekday bits, so byte 0x6E gives hour 14.
    	cal.set(Calendar.HOUR_OF_DAY, data[0] & 0x001F); // HOUR_OF_DAY, da HOUR das 12h Format meint
    	// Minute and second are read unsigned without masking to six bits; out-of-range values
    	// roll over in the lenient calendar.
    	cal.set(Calendar.MINUTE, data[1] & 0x00FF);
    	cal.set(Calendar.SECOND, data[2] & 0x00FF);
    	return cal;
    }

    @Override
    public Calendar getValue(byte[] data, double factor, double offset) {
        return getValue(data);
    }
    
    @Override
    public String getValueAsString(Calendar value) {
        // Uses the default locale's short time style.
        return DateFormat.getTimeInstance(DateFormat.SHORT).format(value.getTime());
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
        // Three zero-padded two-digit fields: hour, minute, second.
        return "%02d:%02d:%02d";
    }

    @Override
    public String formatValue(Calendar value, String format) {        
        SimpleDateFormat sdf = new SimpleDateFormat (format);        
        return sdf.format(value.getTime());
    }

    
    @Override
    public Calendar parseValue(String value) throws Exception {
        // The default locale's short time style, the one getValueAsString writes.
        DateFormat sdf = DateFormat.getTimeInstance(DateFormat.SHORT);
        Date date = sdf.parse(value);
        Calendar cal = new GregorianCalendar();
        cal.setTime(date);
        return cal;
    }
    
    /* (non-Javadoc)
     * @see de.pelravan.globals.knx.datatype.DataType#parseValue(java.lang.String, java.lang.String)
     */
    @Override
    public Calendar parseValue(String value, String format) throws Exception {
        SimpleDateFormat sdf = new SimpleDateFormat(format);
        Date date = sdf.parse(value);
        Calendar cal = new GregorianCalendar();
        cal.setTime(date);
        return cal;
    }
    
    @Override
    public int getBmxDataWidth() {
        return 7;
    }
    
    @Override
    public byte getBmxIndex() {
        return 7;
    }
}
