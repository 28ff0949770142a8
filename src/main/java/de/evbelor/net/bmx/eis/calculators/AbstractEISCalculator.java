/*
 * Routes string conversions through the value conversions: text is parsed into a value and then
 * encoded, and bytes are decoded and then formatted.
 */
package de.evbelor.net.bmx.eis.calculators;

public abstract class AbstractEISCalculator implements EISCalculator {

    @Override
    public byte[] getBytesForString(String value) {
        return getBytesForValue(getValueForString(value));
    }

    @Override
    public String getStringForBytes(byte[] value) {
        return getStringForValue(getValueForBytes(value));
    }

}
