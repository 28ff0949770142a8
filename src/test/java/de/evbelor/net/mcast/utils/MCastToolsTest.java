/*
 * Checks the MCastTools byte helpers: little-endian numbers, zero-terminated strings of bounded
 * length, and filling in placeholders.
 */
package de.evbelor.net.mcast.utils;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

class MCastToolsTest {

	@Test
	void numbersAreLittleEndian() {
		byte[] b = new byte[8];
		MCastTools.setInt(0x12345678, b, 0);
		assertEquals("78 56 34 12", MCastTools.dumpBytes(MCastTools.getBytes(b, 0, 4), " "));
		assertEquals(0x12345678, MCastTools.getInt(b, 0));
		MCastTools.setShort((short) -2, b, 4);
		assertEquals(-2, MCastTools.getShort(b, 4));
		// Bytes 0 to 7 now read 78 56 34 12 FE FF 00 00, so the long is 0x0000FFFE12345678.
		assertEquals(0x0000FFFE12345678L, MCastTools.getLong(b, 0));
		MCastTools.setDouble(-21.5, b, 0);
		assertEquals(-21.5, MCastTools.getDouble(b, 0));
	}

	@Test
	void stringsEndAtZeroOrMaxLength() {
		byte[] b = new byte[8];
		MCastTools.setString("ab", b, 1, 4);
		assertEquals(0, b[3]);
		assertEquals("ab", MCastTools.getString(b, 1, 7));
		assertEquals("a", MCastTools.getString(b, 1, 1));
		b[5] = 9;
		// A text longer than the maximum is cut to 4 bytes with no terminator, and b[5], just past
		// the field, is left alone.
		MCastTools.setString("abcdef", b, 1, 4);
		assertEquals("abcd", MCastTools.getString(b, 1, 4));
		assertEquals(9, b[5]);
	}

	@Test
	void parametersAreFilledIn() {
		// Placeholder {n} takes element n - 1 of the array, so {1} becomes "1" and {2} becomes
		// "2".
		assertEquals("x=1, y=2", MCastTools.setParametersIntoString("x={1}, y={2}", new String[] { "1", "2" }));
	}
}
