/*
 * PasswordCheck.check is expected to give a score from 0 to 1 in fifteenths that grows with length
 * and variety of characters, and 0 for a password shorter than a given minimum length.
 */
package de.evbelor.login;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

class PasswordCheckTest {

	@Test
	void lengthAndCharacterClassesRaiseTheScore() {
		assertEquals(2 / 15.0, PasswordCheck.check("abc"), 1e-9);
		assertEquals(5 / 15.0, PasswordCheck.check("abcdef"), 1e-9);
		assertEquals(1.0, PasswordCheck.check("Abcdefgh1!"), 1e-9);
	}

	@Test
	void shorterThanTheMinimumScoresZero() {
		assertEquals(0, PasswordCheck.check("Ab1!", 6), 1e-9);
		assertEquals(13 / 15.0, PasswordCheck.check("Ab1!xy", 6), 1e-9);
	}
}
