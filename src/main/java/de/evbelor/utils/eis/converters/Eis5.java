/*
 * Accepts decimal numbers between MIN_VALUE and MAX_VALUE inclusive; "NaN" fails both comparisons
 * and returns false, and unparsable text throws.
 */
package de.evbelor.utils.eis.converters;

public class Eis5 {

	public final static String desc = "EIS 5 (2 byte float)";
	
	public static final double MIN_VALUE = -671088.64;
	public static final double MAX_VALUE = 670760.96;

	public static boolean valid(String value) {
		double dbl = Double.parseDouble(value);
		if (dbl >= MIN_VALUE && dbl <= MAX_VALUE)
			return true;
		return false;
	}
}
