/*
 * Accepts only the empty string as valid; any non-empty value fails.
 */
package de.evbelor.utils.eis.converters;

public class Eis0 {

	public final static String desc = "PLAIN (x byte hex)";

	public static boolean valid(String value) {
		if (value.length() == 0)
			return true;
		return false;
	}
}
