/*
 * Same rule as Eis0: only an empty string counts as valid.
 */
package de.evbelor.utils.eis.converters;

public class Plain {

	public static boolean valid(String value) {
		if (value.length() == 0)
			return true;
		return false;
	}

}
