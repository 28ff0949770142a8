package de.evbelor.net.bmx.eis.calculators;

/**
 * Converts the value of one EIS type between bytes, objects and text.
 */
public interface EISCalculator {

    public byte[] getBytesForString(String value);
    public String getStringForBytes(byte[] value);
    public byte[] getBytesForValue(double value);
    public byte[] getBytesForValue(Object value);
    public Object getValueForBytes(byte[] value);
    public String getStringForValue(Object value);
    public Object getValueForString(String value);
}
