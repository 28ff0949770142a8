/*
 * Converts between text, Integer values and two big-endian bytes, with EISGenerator doing the byte
 * work and clamping encoded values to 0..65535.
 */
package de.evbelor.net.bmx.eis.calculators;

import de.evbelor.net.bmx.eis.EISGenerator;

public class EIS10Calculator extends AbstractEISCalculator{

    @Override
    public byte[] getBytesForValue(double value) {
        // The cast truncates toward zero, so 12.9 is encoded as 12 after passing the Integer
        // check.
        return getBytesForValue(new Integer( (int) value));
    }

    @Override
    public byte[] getBytesForValue(Object value) {
        if (! (value instanceof Integer))
            throw new IllegalArgumentException("Value must be a Integer-Object for EIS 10");
        return EISGenerator.eis10ToByte( (Integer) value);
    }

    @Override
    public Object getValueForBytes(byte[] value) {
        // Each byte is masked before the two are combined, so the result always lies between 0 and
        // 65535, and 0xFF 0xFF decodes to 65535.
        return new Integer(EISGenerator.byteToEis10(value));
    }

    @Override
    public String getStringForValue(Object value) {
        if (! (value instanceof Integer))
            throw new IllegalArgumentException("Value must be a Integer-Object for EIS 10");
        return ((Integer) value).toString();
    }

    @Override
    public Object getValueForString(String value) {
        return new Integer(value);
    }

}
