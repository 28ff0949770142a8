/*
 * Accepts any text Float.parseFloat reads except NaN, so an overflowing value such as "1e50"
 * passes as infinity.
 */
package de.evbelor.utils.eis.converters;

public class Eis9 {

	public final static String desc = "EIS 9 (32 bit float)";

	public static boolean valid(String value) {
		float ret = Float.parseFloat(value);
		if (!Float.isNaN(ret))
			return true;
		else
			return false;
	}

}
