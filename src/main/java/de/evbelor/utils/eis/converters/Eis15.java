package de.evbelor.utils.eis.converters;

public class Eis15 {

	public final static String desc = "EIS 15 (String)";

	public static boolean valid(String value) {
		// anything is valid here
		return true;
	}
}
