package de.evbelor.utils.eis.converters;

public class Eis3 {

	public final static String desc = "EIS 3 (3 byte time: ddd hh:mm:ss)";

	/**
	 * A time of day, optionally after a short day name, for example "Mon 08:05:09".
	 */
	public static boolean valid(String value) {
		if (value.matches("(\\p{L}{2,3} )?([01]\\d|2[0-3]):[0-5]\\d:[0-5]\\d"))
			return true;
		return false;
	}
}
