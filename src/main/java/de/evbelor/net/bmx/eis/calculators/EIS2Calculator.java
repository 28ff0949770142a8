/*
 * Converts between text, Integer values and a single byte, handling the byte directly instead of
 * through EISGenerator.
 */
package de.evbelor.net.bmx.eis.calculators;

public class EIS2Calculator extends AbstractEISCalculator{

    @Override
    public byte[] getBytesForValue(double value) {
        return getBytesForValue(new Integer( (int) value));
    }

    @Override
    public byte[] getBytesForValue(Object value) {
        if (! (value instanceof Integer))
            throw new IllegalArgumentException("Value must be a Integer-Object for EIS 2");
        // The cast keeps only the low eight bits, so 257 encodes as 1.
        return new byte[] {(byte) (((Integer) value).intValue())};
    }

    @Override
    public Object getValueForBytes(byte[] value) {
        // Decoding keeps only the low four bits, giving a result from 0 to 15, so the byte 0x1A
        // decodes as 10.
        return new Integer(value[0] & 0xf);
    }

    @Override
    public String getStringForValue(Object value) {
        if (! (value instanceof Integer))
            throw new IllegalArgumentException("Value must be a Integer-Object for EIS 2");
        return ((Integer) value).toString();
    }

    @Override
    public Object getValueForString(String value) {
        return new Integer(value);
    }

}
