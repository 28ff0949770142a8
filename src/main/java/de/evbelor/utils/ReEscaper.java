package de.evbelor.utils;

/**
 * This class encapsulates methods that escape/unescape special regular expression
 * charachters in Strings. It is used to be able to display RegularExpressions in a
 * human readable compact form, but convert them to "valid" regular expression strings.
 * e.g. :<BR>
 * PREFIX.*.*DEV -- an IP-Prefix 
 * <BR>will become<BR>
 * PREFIX\.\*\.\*DEV
 * <BR>(and also the other way round)
 */
public class ReEscaper {
	// special characters
	/**
	 * Without parenthesis!
	 */
	public final static String SPECIAL_WO_PARENTHIS = "\\?.*-+[]{}^$|/<>";

	public final static String SPECIAL_ALL = "\\?.*-+[]{}^$|/<>()";

	static final String reMarker = "RE:";

	/**
	 * 
	 * @param special
	 *            - one of the constants
	 * @return the special chars, each escaped with a backslash, or null if special is not one of the constants.
	 */
	public static String getEscapedSpecialChars(String special) {
		// Compared by reference, so only the constants themselves pass. An equal string built
		// elsewhere gets null.
		if (special != SPECIAL_WO_PARENTHIS && special != SPECIAL_ALL)
			return null;

		return escape(special, special);
	}

	/**
	 * @return a marker that indicates, that a string is a regular exp
	 */
	public static String getREmarker() {
		return reMarker;
	}

	/**
	 * Escapes special regular expression characters. A string starting with the
	 * marker is returned without the marker and without escaping.
	 * 
	 * @param special
	 *            - one of the constants
	 * @param in
	 *            - some string that could contain special chars.
	 * @return a string with escaped characters, or null.
	 */
	public static String escape(String special, String in) {
		// null input or unknown special set gives null
		if (in == null || (special != SPECIAL_WO_PARENTHIS && special != SPECIAL_ALL))
			return null;

		// Reserves about 25% extra capacity for backslashes. Example: 20 chars gives capacity 25.
		int addL = in.length() / 4;
		StringBuffer result = new StringBuffer(in.length() + addL);

		boolean needsEscape = true;

		// Text after the marker is copied unescaped. This makes escape(unescape(x)) give back a
		// raw regex that contained unescaped specials.
		if (in.startsWith(reMarker)) {
			// has the not "escape" marker
			needsEscape = false;
			result.append(in.substring(reMarker.length()));
		}

		if (needsEscape) {
			for (int i = 0; i < in.length(); i++) {
				char c = in.charAt(i);
				// if it is special char...
				if (special.indexOf(c) >= 0) {
					result.append('\\'); // add a \

				}
				result.append(c);
			}
		}

		return result.toString();
	}

	/**
	 * removes the escaping backslashes, and if the string CONTAINED unescaped special characters it returns the String
	 * with the leading "RE:" string
	 * Example: PREFIX\.\*\.\*DEV
	 * will become: PREFIX.*.*DEV
	 * @param special
	 *            - one of the constants
	 * @param in
	 *            - some string that could contain escaped special chars.
	 * @return a human readable string with unescaped characters, or null.
	 */
	public static String unescape(String special, String in) {

		// null input or unknown special set gives null
		if (in == null || (special != SPECIAL_WO_PARENTHIS && special != SPECIAL_ALL))
			return null;

		StringBuffer result = new StringBuffer(in.length());

		boolean foundUnescaped = false;
		boolean lastWasEscape = false;
		for (int i = 0; i < in.length(); i++) {
			char c = in.charAt(i);

			// Index 0 of both sets is the backslash, so ">= 1" keeps a backslash from counting as
			// an unescaped special. Example: "A.B" becomes "RE:A.B", while "A\.B" becomes "A.B".
			if (special.indexOf(c) >= 1 && !lastWasEscape) {
				foundUnescaped = true;
			}

			// A doubled backslash yields one literal backslash. A trailing lone backslash is
			// dropped.
			if (c == '\\' && !lastWasEscape) {
				// handle \\
				lastWasEscape = true;
				continue;
			} 
			
			lastWasEscape = false;
			result.append(c);

		}

		if (foundUnescaped) {
			result.insert(0, reMarker);
		}

		return result.toString();

	}
   

}
