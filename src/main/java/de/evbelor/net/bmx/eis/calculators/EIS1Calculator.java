/*
 * Converts between text, Integer values and a single byte that carries only the lowest bit,
 * without going through EISGenerator.
 */
package de.evbelor.net.bmx.eis.calculators;

public class EIS1Calculator extends AbstractEISCalculator{

    @Override
    public byte[] getBytesForValue(double value) {
        return getBytesForValue(new Integer( (int) value));
    }

    @Override
    public byte[] getBytesForValue(Object value) {
        if (! (value instanceof Integer))
            throw new IllegalArgumentException("Value must be a Integer-Object for EIS 1");
        // Only the lowest bit survives, so every odd value encodes as 1 and every even value, 2
        // included, encodes as 0.
        return new byte[] {(byte) (((Integer) value).intValue() & 0x01)};
    }

    @Override
    public Object getValueForBytes(byte[] value) {
        // Decoding also masks to the low bit, so the result is always 0 or 1 whatever the rest of
        // the byte holds.
        return new Integer(value[0] & 0x01);
    }

    @Override
    public String getStringForValue(Object value) {
        if (! (value instanceof Integer))
            throw new IllegalArgumentException("Value must be a Integer-Object for EIS 1");
        return ((Integer) value).toString();
    }

    @Override
    public Object getValueForString(String value) {
        return new Integer(value);
    }

}
