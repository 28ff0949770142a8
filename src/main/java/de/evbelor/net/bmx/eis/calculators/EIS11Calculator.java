/*
 * Converts between text, Integer values and four big-endian bytes through EISGenerator, with no
 * range limit beyond that of int.
 */
package de.evbelor.net.bmx.eis.calculators;

import de.evbelor.net.bmx.eis.EISGenerator;

public class EIS11Calculator extends AbstractEISCalculator{

    @Override
    public byte[] getBytesForValue(double value) {
        // The cast truncates toward zero and saturates at the int bounds, so 3e10 becomes
        // Integer.MAX_VALUE before encoding.
        return getBytesForValue(new Integer( (int) value));
    }

    @Override
    public byte[] getBytesForValue(Object value) {
        if (! (value instanceof Integer))
            throw new IllegalArgumentException("Value must be a Integer-Object for EIS 11");
        return EISGenerator.eis11ToByte( (Integer) value);
    }

    @Override
    public Object getValueForBytes(byte[] value) {
        // The first byte is the most significant, so a leading byte of 0x80 or higher decodes to a
        // negative int.
        return new Integer(EISGenerator.byteToEis11(value));
    }

    @Override
    public String getStringForValue(Object value) {
        if (! (value instanceof Integer))
            throw new IllegalArgumentException("Value must be a Integer-Object for EIS 11");
        return ((Integer) value).toString();
    }

    @Override
    public Object getValueForString(String value) {
        return new Integer(value);
    }

}
