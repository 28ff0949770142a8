/*
 * Converts between text, Integer values and one unsigned byte through EISGenerator, clamping
 * out-of-range values during encoding instead of throwing.
 */
package de.evbelor.net.bmx.eis.calculators;

import de.evbelor.net.bmx.eis.EISGenerator;

public class EIS14Calculator extends AbstractEISCalculator{

    @Override
    public byte[] getBytesForValue(double value) {
        return getBytesForValue(new Integer( (int) value));
    }

    @Override
    public byte[] getBytesForValue(Object value) {
        if (! (value instanceof Integer))
            throw new IllegalArgumentException("Value must be a Integer-Object for EIS 6");
        // Passing true turns on clamping, so -5 encodes as 0 and 300 encodes as 255.
        return EISGenerator.eis14ToByte( (Integer) value,true);
    }

    @Override
    public Object getValueForBytes(byte[] value) {
        // Decoding masks the byte, so the result always lies between 0 and 255, and 0xFF decodes
        // to 255.
        return new Integer(EISGenerator.byteToEis14(value));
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
