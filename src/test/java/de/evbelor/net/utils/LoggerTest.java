/*
 * Checks that a Logger prints a message to standard error only when the message's level is within
 * the logger's own: a NO_MESSAGES logger hides it and an ALL_MESSAGES logger shows it.
 */
package de.evbelor.net.utils;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.jupiter.api.Test;

class LoggerTest {

	@Test
	void printsMessagesUpToItsLevel() {
		PrintStream old = System.err;
		ByteArrayOutputStream err = new ByteArrayOutputStream();
		try {
			System.setErr(new PrintStream(err, true));
			new Logger(Logger.NO_MESSAGES).printMessages(Logger.ALL_MESSAGES, "hidden");
			new Logger(Logger.ALL_MESSAGES).printMessages(Logger.ALL_MESSAGES, "shown");
		} finally {
			System.setErr(old);
		}
		assertEquals("shown", err.toString().trim());
	}
}
