/*
 * Checks text as an EIS 4 date: a pattern test for the shape, then a strict parse that rejects
 * impossible calendar dates.
 */
package de.evbelor.utils.eis.converters;

import java.text.ParseException;
import java.text.SimpleDateFormat;

public class Eis4 {

	public final static String desc = "EIS 4 (3 byte date: dd.mm.yyyy)";

	public static boolean valid(String value) {
		if (!value.matches("\\d{2}\\.\\d{2}\\.\\d{4}"))
			return false;
		SimpleDateFormat sdf = new SimpleDateFormat("dd.MM.yyyy");
		// Non-lenient parsing, so day 31 of February fails instead of rolling over into March.
		sdf.setLenient(false);
		try {
			sdf.parse(value);
		} catch (ParseException e) {
			return false;
		}
		return true;
	}
}
