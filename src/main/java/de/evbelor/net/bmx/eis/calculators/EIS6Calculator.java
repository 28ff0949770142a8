/*
 * Converts between text, Integer percentages and one byte through EISGenerator, which scales
 * 0..100 onto 0..255 and clamps out-of-range input.
 */
package de.evbelor.net.bmx.eis.calculators;

import de.evbelor.net.bmx.eis.EISGenerator;

public class EIS6Calculator extends AbstractEISCalculator{

    @Override
    public byte[] getBytesForValue(double value) {
        return getBytesForValue(new Integer( (int) value));
    }

    @Override
    public byte[] getBytesForValue(Object value) {
        if (! (value instanceof Integer))
            throw new IllegalArgumentException("Value must be a Integer-Object for EIS 6");
        // With clamping on, 20 encodes as round(51.0) = 51, and 150 is first limited to 100 and
        // then encodes as 255.
        return EISGenerator.eis6ToByte((Integer) value,true);
    }

    @Override
    public Object getValueForBytes(byte[] value) {
        // Decoding divides by 2.55 and rounds, so 51 decodes back to 20 and 255 decodes back to
        // 100.
        return new Integer(EISGenerator.byteToEis6(value));
    }

    @Override
    public String getStringForValue(Object value) {
        if (! (value instanceof Integer))
            throw new IllegalArgumentException("Value must be a Integer-Object for EIS 6");
        return ((Integer) value).toString();
    }

    @Override
    public Object getValueForString(String value) {
        return new Integer(value);
    }

}
