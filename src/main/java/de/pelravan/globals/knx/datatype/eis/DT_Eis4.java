package de.pelravan.globals.knx.datatype.eis;

import de.pelravan.globals.knx.datatype.DataType;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

/**
 * Diese Klasse stellt den von der KNX Association festgelegten
 * Datentyp EIS 4 (Datum) dar. Der Bereich umfasst 
 * 3 Byte.
 */
public class DT_Eis4 extends DataType<Calendar> {
    public DT_Eis4() {
        super( DataType.DATATYPE_EIS4, "EIS 4 (3 Byte Date)" );
    }

    /* (non-Javadoc)
     * @see de.pelravan.globals.knx.datatype.DataType#getDoubleValue(java.lang.Object)
     */
    public Double getDoubleValue(Calendar value) {
        // Milliseconds since the epoch, including the time of day.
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
        // Dates have no bounds, matching the disabled min/max entry.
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
        // Every date is accepted.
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
        // Layout is {day, month 1..12, year % 100}.
        byte[] ret = new byte[3];
        ret[0] = (byte)(value.get(Calendar.DAY_OF_MONTH));
        ret[1] = (byte)(value.get(Calendar.MONTH) + 1); // die Calendar-Klasse zählt die Monate ab 0
        // Only the last two digits of the year are sent; getValue restores the century from the
        // current clock.
        ret[2] = (byte)(value.get(Calendar.YEAR) % 100);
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
        Calendar cal = new GregorianCalendar();       
        // The current year rounded down to a multiple of 100; the received year byte is added to
        // it, so byte 7 always lands in the current century.
        int refYear = cal.get(Calendar.YEAR) / 100 * 100;
        
        // Resets the date and sets the time of day to midnight, so only the three fields set below
        // carry meaning.
        cal.set(0, 0, 0, 0, 0, 0); // TODO hier müssen für Jahr, Monat und Tag 0 eingesetzt werden -> zur Laufzeit geht der Kalender schon ein bisschen rum, deshalb besser schon vorher den 01.01.2000 00:00 speichern und dann aktuelle Zeit darauf setzen
        // The lenient calendar resolves fields lazily, so out-of-range values roll over: day 31 in
        // month 4 becomes day 1 of month 5, and month byte 0 gives December of the previous year.
        cal.set(Calendar.DAY_OF_MONTH, data[0] & 0x00FF);
        cal.set(Calendar.MONTH, (data[1] & 0x00FF) - 1); // die Calendar-Klasse zählt die Monate ab 0
        cal.set(Calendar.YEAR, refYear + (data[2] & 0x00FF));

        return cal;
    }
    
    @Override
    public Calendar getValue(byte[] data, double factor, double offset) {        
        return getValue(data);
    }

    @Override
    public String getValueAsString(Calendar value) {
        // Uses the default locale's short date style.
        return DateFormat.getDateInstance(DateFormat.SHORT).format(value.getTime());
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
        // Day, month and four-digit year, zero-padded.
        return "%02d.%02d.%04d";
    }

    @Override
    public String formatValue(Calendar value, String format) {        
        SimpleDateFormat sdf = new SimpleDateFormat (format);        
        return sdf.format(value.getTime());
    }

    @Override
    public Calendar parseValue(String value) throws Exception {
        // The default locale's short date style, the one getValueAsString writes.
        DateFormat sdf = DateFormat.getDateInstance(DateFormat.SHORT);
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
        return 8;
    }
}
