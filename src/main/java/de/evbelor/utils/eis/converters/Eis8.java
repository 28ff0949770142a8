/*
 * Accepts the integers 0 through 3 only; unparsable text throws NumberFormatException.
 */
package de.evbelor.utils.eis.converters;

public class Eis8 {

	public final static String desc = "EIS 8 (priority)";

	public static boolean valid(String value) {
		int ret = Integer.parseInt(value);
		if (ret >= 0 && ret <= 3)
			return true;
		return false;
	}

}
