package de.evbelor.utils.eis.converters;

public class Eis11 {
	public final static String desc = "EIS 11 (32 bit integer)";

	/**
	 * Any value that parses as an int is valid; parsing throws otherwise.
	 */
	public static boolean valid(String value) {
		Integer.parseInt(value);
		return true;
	}

}
