/*
 * Checks the static level filter of BTLogger and ReEscaper's escaping of regex characters.
 */
package de.evbelor.utils;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.jupiter.api.Test;

class HelpersTest {

	@Test
	void loggerPrintsOnlyFromItsLevelUp() {
		PrintStream old = System.out;
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// The debug level is static and shared with other tests, so it is saved here and restored
		// in finally.
		int level = BTLogger.DEBUG_LEVEL;
		try {
			System.setOut(new PrintStream(out, true));
			BTLogger.setDebugLevel(BTLogger.LEVEL_WARNING);
			BTLogger.log(BTLogger.LEVEL_IMPORTANT, "hidden");
			BTLogger.log("hidden too");
			BTLogger.log(BTLogger.LEVEL_ERROR, HelpersTest.class, "shown");
		} finally {
			System.setOut(old);
			BTLogger.setDebugLevel(level);
		}
		// Only the error line is printed: the level, a tab, then the class and the message, each
		// after " :: ".
		assertEquals("ERROR\t :: " + HelpersTest.class + " :: shown", out.toString().trim());
	}

	@Test
	void regexCharactersAreEscapedAndBack() {
		String esc = ReEscaper.escape(ReEscaper.SPECIAL_WO_PARENTHIS, "10.0.*(x)");
		assertEquals("10\\.0\\.\\*(x)", esc);
		assertEquals("10.0.*(x)", ReEscaper.unescape(ReEscaper.SPECIAL_WO_PARENTHIS, esc));
		// With SPECIAL_ALL, unescape marks plain text with RE: and escape strips that mark again.
		assertEquals("RE:a.b", ReEscaper.unescape(ReEscaper.SPECIAL_ALL, "a.b"));
		assertEquals("a.b", ReEscaper.escape(ReEscaper.SPECIAL_ALL, "RE:a.b"));
		assertNull(ReEscaper.escape(new String(ReEscaper.SPECIAL_ALL), "a"));
	}
}
