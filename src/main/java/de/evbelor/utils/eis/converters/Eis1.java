/*
 * Valid only for the numbers 0 or 1; unparsable text throws rather than returning false.
 */
package de.evbelor.utils.eis.converters;

public class Eis1 {

	public final static String desc = "EIS 1 (1 bit)";

	public static boolean valid(String value) {
		int ret = Integer.parseInt(value);
		if (ret == 0 || ret == 1)
			return true;
		return false;
	}
}
