/*
 * Accepts integers in the signed 16-bit range -32768 to 32767; unparsable or int-overflowing text
 * throws NumberFormatException.
 */
package de.evbelor.utils.eis.converters;

public class Eis10 {

	public final static String desc = "EIS 10 (16 bit integer)";

	public static boolean valid(String value) throws NumberFormatException {
		int ret = Integer.parseInt(value);
		if (ret <= 32767 && ret >= -32768)
			return true;
		else
			return false;
	}
}
