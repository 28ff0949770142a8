/*
 * Exposes fixed build metadata as strings through static getters.
 */
package de.evbelor.utils;

public class Version {
	
    private static final String buildNumber = "00036";
    private static final String buildDate = "2015/10/16 18:14";
    private static final String buildUser = "builduser";
    private static final int bjutilsMajor = 1;
    private static final int bjutilsMinor = 1;

	public static String getBuildNumber() {
		// Parsing and converting back drops leading zeros, so "00036" is returned as "36".
		return "" + (new Integer(buildNumber).intValue());
	}
	public static String getBuildDate() {
		return buildDate;
	}
	public static String getBuildUser() {
		return buildUser;
	}

}
