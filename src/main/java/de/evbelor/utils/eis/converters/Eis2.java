/*
 * Accepts integers 0 through 15, which fit in four bits; unparsable text throws.
 */
package de.evbelor.utils.eis.converters;

public class Eis2 {

	public final static String desc = "EIS 2 (4 bit Dimming)";

	public static boolean valid(String value) {
		int ret = Integer.parseInt(value);
		if (ret>=0 && ret<=15)
			return true;
		return false;
	}
	
}
