/*
 * Accepts integers from MIN_VALUE 0 to MAX_VALUE 255 inclusive; for example "256" returns false,
 * while "abc" throws NumberFormatException.
 */
package de.evbelor.utils.eis.converters;

public class Eis14 {

	public final static String desc = "EIS 14u (1 byte 0-255)";

	public final static int MIN_VALUE = 0;
	public final static int MAX_VALUE = 255;
	
	public static boolean valid(String value) {
		int lvalue = Integer.parseInt(value);
		if (lvalue >= MIN_VALUE && lvalue <= MAX_VALUE)
			return true;
		return false;
	}
	
}
