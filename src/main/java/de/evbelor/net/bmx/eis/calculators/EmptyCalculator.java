/*
 * Accepts any input and converts nothing: encoding returns an empty array, and decoding or
 * formatting returns an empty string.
 */
package de.evbelor.net.bmx.eis.calculators;

public class EmptyCalculator extends AbstractEISCalculator {

    @Override
    public byte[] getBytesForValue(double value) {
        return new byte[0];
    }

    @Override
    public byte[] getBytesForValue(Object value) {
        return new byte[0];
    }

    @Override
    public Object getValueForBytes(byte[] value) {
        return new String();
    }

    @Override
    public String getStringForValue(Object value) {
        return new String();
    }

    @Override
    public Object getValueForString(String value) {
        // Returns a plain Object with no content.
        return new Object();
    }

}
