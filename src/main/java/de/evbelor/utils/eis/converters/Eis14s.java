/*
 * Accepts integers from -128 to 127 inclusive, the signed byte range; "128" returns false, while
 * "x" throws NumberFormatException.
 */
package de.evbelor.utils.eis.converters;

public class Eis14s {

	public final static String desc = "EIS 14s (1 byte -128 - +127)";
	
	public final static int MIN_VALUE = -128;
	public final static int MAX_VALUE = 127;

	public static boolean valid(String value) {
		int ret = Integer.parseInt(value);
		if (ret>=MIN_VALUE && ret<=MAX_VALUE)
			return true;
		return false;
	}

}
