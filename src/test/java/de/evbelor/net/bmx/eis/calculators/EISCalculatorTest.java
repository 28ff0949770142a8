/*
 * Round-trips text through each EIS calculator. It also checks that values are cut to their type's
 * range and that a value of the wrong class or text that does not parse is refused.
 */
package de.evbelor.net.bmx.eis.calculators;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

class EISCalculatorTest {

	@Test
	void textGoesToBytesAndBack() {
		EISCalculator[] calcs = { new EIS1Calculator(), new EIS2Calculator(), new EIS5Calculator(), new EIS6Calculator(),
				new EIS9Calculator(), new EIS10Calculator(), new EIS11Calculator(), new EIS14Calculator(), new EIS14sCalculator() };
		String[] texts = { "1", "7", "21.5", "50", "-2.5", "1000", "-70000", "200", "-100" };
		for (int i = 0; i < calcs.length; i++)
			assertEquals(texts[i], calcs[i].getStringForBytes(calcs[i].getBytesForString(texts[i])), calcs[i].getClass().getSimpleName());
	}

	@Test
	void valuesAreCutToTheirType() {
		assertArrayEquals(new byte[] { 1 }, new EIS1Calculator().getBytesForValue(3.0));
		// Only the low bits of the byte count, so 0x12 reads as 2.
		assertEquals(2, new EIS2Calculator().getValueForBytes(new byte[] { 0x12 }));
		// 300 is cut to 255 unsigned and to 127 signed, and 120 percent to 100.
		assertEquals(255, new EIS14Calculator().getValueForBytes(new EIS14Calculator().getBytesForValue(300)));
		assertEquals(127, new EIS14sCalculator().getValueForBytes(new EIS14sCalculator().getBytesForValue(300)));
		assertEquals(100, new EIS6Calculator().getValueForBytes(new EIS6Calculator().getBytesForValue(120.0)));
	}

	@Test
	void wrongValueClassIsRefused() {
		assertThrows(IllegalArgumentException.class, () -> new EIS5Calculator().getBytesForValue(Integer.valueOf(1)));
		assertThrows(IllegalArgumentException.class, () -> new EIS10Calculator().getBytesForValue(Double.valueOf(1)));
		assertThrows(NumberFormatException.class, () -> new EIS11Calculator().getBytesForString("x"));
	}
}
