/*
 * Exposes fixed build metadata (build number, date and user) through static getters; the two
 * version integers are never read by the code here.
 */
package de.evbelor.net;

public class Version {

	// contains the number of the revision in system
	private final static String buildNumber = "00036";
	private final static String buildDate = "2015/08/10 14:53";
	private final static String buildUser = "builder";

	private final static int bjnetMajor = 1;
	private final static int bjnetMinor = 1;

	public static String getBuildNumber() {
		// Parses the zero-padded string as an integer and back, so "00036" is returned as "36".
		return String.valueOf(new Integer(buildNumber));
	}

	public static String getBuildDate() {
		return buildDate;
	}

	public static String getBuildUser() {
		return buildUser;
	}
}
