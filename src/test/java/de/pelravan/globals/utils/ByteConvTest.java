/*
 * Tests the byte conversions: numbers are written and read little-endian at a given offset,
 * strings go into fixed-length zero-ended fields, and UTF-8 is detected only from valid multibyte
 * sequences.
 */
package de.pelravan.globals.utils;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.charset.StandardCharsets;

import org.junit.jupiter.api.Test;

class ByteConvTest {

	@Test
	void numbersAreLittleEndian() {
		byte[] b = new byte[8];
		ByteConv.float2byte(b, 2, 1.0f);
		// The float 1.0f has the bits 0x3F800000, stored low byte first from offset 2 as 00 00 80
		// 3F.
		assertArrayEquals(new byte[] { 0, 0, 0, 0, (byte) 0x80, 0x3F, 0, 0 }, b);
		assertEquals(1.0f, ByteConv.byte2float(b, 2));
		// byte2short reads unsigned, so -1 comes back as 65535. short2byte keeps only the low 16
		// bits, so 0x12345 gives 0x2345, stored as 45 23.
		assertEquals(65535, ByteConv.byte2short(ByteConv.short2byte(-1), 0));
		assertArrayEquals(new byte[] { 0x45, 0x23 }, ByteConv.short2byte(0x12345));
		byte[] minus = ByteConv.long2byte(-1);
		assertEquals(-1, ByteConv.byte2long(minus, 0));
		// byte2long reads the bytes of -1 back signed, while byte2reallong reads them as unsigned
		// 32 bits, 2^32 − 1.
		assertEquals(4294967295L, ByteConv.byte2reallong(minus, 0));
		assertEquals(Long.MIN_VALUE + 5, ByteConv.byte2long64(ByteConv.long2byte64(Long.MIN_VALUE + 5), 0));
		assertEquals(-2.5, ByteConv.byte2double(ByteConv.long2byte64(Double.doubleToLongBits(-2.5)), 0));
	}

	@Test
	void stringsHaveFixedFieldsAndEndAtZero() {
		// A fixed field of 4 holds 3 characters and the terminating zero.
		assertArrayEquals(new byte[] { 'A', 'B', 'C', 0 }, ByteConv.string2byteFixedLen("ABCDE", 4));
		byte[] target = new byte[6];
		ByteConv.string2byte("hi", 3, target, 2);
		assertEquals("hi", ByteConv.byte2string(target, 2, 10));
		assertEquals("h", ByteConv.byte2string(target, 2, 1));
		byte[] utf = ByteConv.string2byteFixedLen("\u00e4", 800, true);
		assertEquals(800, utf.length);
		assertEquals((byte) 0xC3, utf[0]);
		assertThrows(ArrayIndexOutOfBoundsException.class, () -> ByteConv.string2byteFixedLen("x".repeat(801), 0, false));
	}

	@Test
	void utf8IsRecognisedOnlyWithValidSequences() {
		assertTrue(ByteConv.isUTF8("K\u00fcche".getBytes(StandardCharsets.UTF_8)));
		assertFalse(ByteConv.isUTF8("K\u00fcche".getBytes(StandardCharsets.ISO_8859_1)));
		// Pure ASCII has no multibyte sequence, so it does not count as UTF-8.
		assertFalse(ByteConv.isUTF8("plain".getBytes()));
	}
}
