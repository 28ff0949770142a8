/*
 * Valid when java.net.URL accepts the text, which needs a known protocol; malformed text returns
 * false instead of throwing.
 */
package de.evbelor.utils.eis.converters;

import java.net.MalformedURLException;
import java.net.URL;

public class EisURL {

	public final static String desc = "URL";

	public static boolean valid(String value) {
		try {
			new URL(value);
		} catch (MalformedURLException e) {
			return false;
		}
		return true;
	}
}
