/*
 * Converts between text, Double values and two-byte EIS5 words from EISGenerator, which keeps a
 * hundredths mantissa scaled by a power of two.
 */
package de.evbelor.net.bmx.eis.calculators;

import de.evbelor.net.bmx.eis.EISGenerator;

public class EIS5Calculator extends AbstractEISCalculator{

    @Override
    public byte[] getBytesForValue(double value) {
        return getBytesForValue(new Double(value));
    }

    @Override
    public byte[] getBytesForValue(Object value) {
        if (! (value instanceof Double))
            throw new IllegalArgumentException("Value must be a Double-Object for EIS 5");
        // For example, 30.0 is halved once to 15.0 and stored as mantissa 1500 with exponent 1,
        // which decodes back to 0.01 × 1500 × 2 = 30.0.
        return EISGenerator.eis5ToByte((Double) value);
    }

    @Override
    public Object getValueForBytes(byte[] value) {
        return new Double(EISGenerator.byteToEis5(value));
    }

    @Override
    public String getStringForValue(Object value) {
        if (! (value instanceof Double))
            throw new IllegalArgumentException("Value must be a Integer-Object for EIS 5");
        return ((Double) value).toString();
    }

    @Override
    public Object getValueForString(String value) {
        // Parsing follows Double rules, so text such as "1e2" is accepted and text that is not a
        // number throws NumberFormatException.
        return new Double(value);
    }

}
