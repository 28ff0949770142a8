/*
 * Checks EisConverter's text validation per EIS type, that each listed type has a description, and
 * that EisComboBox offers only the chosen types. check asserts that one text is valid and another
 * invalid, and names the text on failure.
 */
package de.evbelor.utils.eis;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.GraphicsEnvironment;

import org.junit.jupiter.api.Assumptions;
import org.junit.jupiter.api.Test;

class EisConverterTest {

	private final EisConverter conv = new EisConverter();

	private void check(int eis, String good, String bad) {
		assertTrue(conv.isValid(eis, good), good);
		assertFalse(conv.isValid(eis, bad), bad);
	}

	@Test
	void valueTextIsCheckedByItsType() {
		check(EisConverter.EIS1, "0", "2");
		assertTrue(conv.isValid(EisConverter.EIS15, "Hallo Welt"));
		check(EisConverter.EIS5, "21.5", "warm");
		check(EisConverter.EIS6, "100", "101");
		// EIS6 accepts values up to 100 and EIS14s accepts the signed byte range, so 101 and 128
		// fail.
		check(EisConverter.EIS14s, "-128", "128");
		check(EisConverter.EISURL, "http://127.0.0.1/", "no url");
	}

	@Test
	void everyConverterIsRegistered() {
		int[] codes = { EisConverter.EIS0, EisConverter.EIS1, EisConverter.EIS2, EisConverter.EIS3, EisConverter.EIS4, EisConverter.EIS5,
				EisConverter.EIS6, EisConverter.EIS8, EisConverter.EIS9, EisConverter.EIS10, EisConverter.EIS11,
				EisConverter.EIS14, EisConverter.EIS15, EisConverter.EIS14s, EisConverter.EISURL };
		for (int code : codes)
			assertFalse(conv.getDescription(code).startsWith("-NO DESCRIPTION"), "EIS code " + code);
	}

	@Test
	void timeAndDateTextIsChecked() {
		check(EisConverter.EIS3, "23:59:00", "24:00:00");
		check(EisConverter.EIS3, "Mon 08:05:09", "8:5");
		// The date is written as day.month.year and checked against the calendar: 29 February
		// exists in 2020 but not in 2021.
		check(EisConverter.EIS4, "29.02.2020", "29.02.2021");
		assertFalse(conv.isValid(EisConverter.EIS4, "2020-02-01"));
	}

	@Test
	void unregisteredCodeIsNeverValid() {
		assertFalse(conv.isValid(EisConverter.EIS12, "text"));
		assertEquals("-NO DESCRIPTION FOR EIS 12-", conv.getDescription(EisConverter.EIS12));
	}

	@Test
	void comboBoxListsTheChosenTypes() {
		Assumptions.assumeFalse(GraphicsEnvironment.isHeadless());
		// The array is indexed by EIS code, and only the true entries become items.
		boolean[] eis = new boolean[18];
		eis[EisConverter.EIS1] = eis[EisConverter.EIS5] = true;
		EisComboBox box = new EisComboBox(eis);
		assertEquals(2, box.getItemCount());
		box.setEis(EisConverter.EIS5);
		assertEquals(EisConverter.EIS5, box.getCurrentEis());
		// A code that the box does not list leaves the selection unchanged.
		box.setEis(EisConverter.EIS9);
		assertEquals(EisConverter.EIS5, box.getCurrentEis());
	}
}
