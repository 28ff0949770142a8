/*
 * Converts between text, Double values and four bytes holding a float's IEEE 754 bits, reusing
 * EISGenerator's big-endian four-byte packing.
 */
package de.evbelor.net.bmx.eis.calculators;

import de.evbelor.net.bmx.eis.EISGenerator;

public class EIS9Calculator extends AbstractEISCalculator{

    @Override
    public byte[] getBytesForValue(double value) {
        return getBytesForValue(new Double(value));
    }

    @Override
    public byte[] getBytesForValue(Object value) {
        if (! (value instanceof Double))
            throw new IllegalArgumentException("Value must be a Double-Object for EIS 9");
        // The value is narrowed to float first, which loses precision past about seven significant
        // digits; 1.0 encodes as 3F 80 00 00.
        return EISGenerator.eis9ToByte( (Double) value);
    }

    @Override
    public Object getValueForBytes(byte[] value) {
        // The decoded float is widened to double, so an encoded 0.1 comes back as
        // 0.10000000149011612.
        return new Double(EISGenerator.byteToEis9(value));
    }

    @Override
    public String getStringForValue(Object value) {
        if (! (value instanceof Double))
            throw new IllegalArgumentException("Value must be a Integer-Object for EIS 9");
        return ((Double) value).toString();
    }

    @Override
    public Object getValueForString(String value) {
        return new Double(value);
    }

}
