/*
 * Accepts integers from 0 to 100 inclusive; "101" returns false, and non-numeric text throws
 * NumberFormatException.
 */
package de.evbelor.utils.eis.converters;

public class Eis6 {

	public final static String desc = "EIS 6 (1 byte 0-100%)";

	public final static int MIN_VALUE = 0;
	public final static int MAX_VALUE = 100;
	
	public static boolean valid(String value) {
		int ret = Integer.parseInt(value);
		if (ret >=MIN_VALUE && ret <= MAX_VALUE)
			return true;
		return false;
	}
}
