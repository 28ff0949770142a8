/*
 * Checks EISGenerator's conversions between values and bytes for the EIS types: the two-byte
 * float, percent, signed and unsigned bytes, 16- and 32-bit integers, 32-bit float, and bit
 * strings.
 */
package de.evbelor.net.bmx.eis;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

class EISGeneratorTest {

	@Test
	void eis5EncodesSignExponentAndMantissa() {
		// 0x1CE2 splits into sign 0, exponent 3 and an 11-bit mantissa of 1250, and 1250 × 2^3 ×
		// 0.01 gives 100.
		assertArrayEquals(new byte[] { 0x1C, (byte) 0xE2 }, EISGenerator.eis5ToByte(100.0));
		assertEquals(100.0, EISGenerator.byteToEis5(new byte[] { 0x1C, (byte) 0xE2 }), 1e-9);
		assertEquals(-1.0, EISGenerator.byteToEis5(EISGenerator.eis5ToByte(-1.0)), 1e-9);
		// Values beyond the range come out as the largest and smallest encodings, 0x7FFF and
		// 0xF800.
		assertArrayEquals(new byte[] { 0x7F, (byte) 0xFF }, EISGenerator.eis5ToByte(700000));
		assertArrayEquals(new byte[] { (byte) 0xF8, 0 }, EISGenerator.eis5ToByte(-700000));
		assertEquals(0.29, EISGenerator.byteToEis5(EISGenerator.eis5ToByte(0.29)), 1e-9);
		assertEquals(-0.29, EISGenerator.byteToEis5(EISGenerator.eis5ToByte(-0.29)), 1e-9);
	}

	@Test
	void percentAndByteTypesClampOrThrow() {
		// 20 percent maps to 20 × 255 / 100 = 51; the flag decides whether an out-of-range value
		// is clamped or refused.
		assertArrayEquals(new byte[] { (byte) 51 }, EISGenerator.eis6ToByte(20, false));
		assertEquals(20, EISGenerator.byteToEis6(new byte[] { (byte) 51 }));
		assertArrayEquals(new byte[] { (byte) 255 }, EISGenerator.eis6ToByte(150, true));
		assertThrows(IllegalArgumentException.class, () -> EISGenerator.eis6ToByte(-1, false));
		assertEquals(200, EISGenerator.byteToEis14(EISGenerator.eis14ToByte(200, false)));
		assertThrows(IllegalArgumentException.class, () -> EISGenerator.eis14ToByte(256, false));
		assertEquals(-128, EISGenerator.byteToEis14s(EISGenerator.eis14sToByte(-300, true)));
		assertThrows(IllegalArgumentException.class, () -> EISGenerator.eis14sToByte(128, false));
	}

	@Test
	void multiByteTypesAreBigEndian() {
		assertArrayEquals(new byte[] { 1, 0 }, EISGenerator.eis10ToByte(256));
		assertEquals(65535, EISGenerator.byteToEis10(EISGenerator.eis10ToByte(70000)));
		assertEquals(0, EISGenerator.byteToEis10(EISGenerator.eis10ToByte(-5)));
		// Signed 32-bit values are two's complement, most significant byte first.
		assertArrayEquals(new byte[] { (byte) 0xFF, (byte) 0xFF, (byte) 0xFF, (byte) 0xFE }, EISGenerator.eis11ToByte(-2));
		assertEquals(-2, EISGenerator.byteToEis11(EISGenerator.eis11ToByte(-2)));
		// eis9 is an IEEE 754 single, in which 1.0 is 0x3F800000.
		assertArrayEquals(new byte[] { 0x3F, (byte) 0x80, 0, 0 }, EISGenerator.eis9ToByte(1.0));
		assertEquals(-2.5, EISGenerator.byteToEis9(EISGenerator.eis9ToByte(-2.5)), 0);
	}

	@Test
	void bitStringsKeepTheLowBits() {
		// 261 is 0x105, and only the low 8 bits, 0x05, are kept.
		assertEquals("00000101", EISGenerator.toBitString(261));
		assertEquals("10011100010", EISGenerator.toBitString(1250, 11));
	}
}
