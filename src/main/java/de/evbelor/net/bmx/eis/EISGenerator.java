package de.evbelor.net.bmx.eis;

/**
 * Static converters between datapoint values and byte arrays. Multi-byte results are big-endian,
 * with the most significant byte at index 0.
 */
public class EISGenerator {

	
	/**
	 * Creates a EIS5 compatible byte representation of value
	 * valid range is -671088,64 - 670760,96
	 * @param val
	 *            real input value for the datapoint
	 * @return EIS5 representation of value
	 */
	public static byte[] eis5ToByte(double val) {
		byte[] newByte = new byte[2];
		int vz = 0;
		int man = 0;
		int exp = 0;
		String bitString = "";

		// The sign is split off first, so the scaling loop below works on the magnitude only. vz
		// is 1 for negative input.
		if (val < 0) {
			vz = 1;
			val = val * -1.0;
		}

		if (vz == 1) {
			// Halve until the magnitude fits the 11-bit mantissa at 0.01 resolution. A negative
			// mantissa may reach 2048, so 20.48 is allowed there. Example: 100.0 gives 50, 25,
			// 12.5, so exp=3 and man=1250.
			while (val > 20.48 && exp < 16) {
				val = val / 2;
				exp++;
			}
		} else {
			while (val > 20.47 && exp < 16) {
				val = val / 2;
				exp++;
			}
		}

		// Reaching exp 16 means the value needs more than the 4-bit exponent can hold, so it is
		// clamped to the extreme bit pattern.
		if (exp > 15) {		//max. value
			if (vz == 1) {
				newByte[0] = (byte) 248;
				newByte[1] = (byte) 0;
			} else {
				newByte[0] = (byte) 127;
				newByte[1] = (byte) 255;
			}
		} else {

			if (vz == 1) {
				// Two's complement of the mantissa within 11 bits. Example: -1.0 gives (~100 &
				// 2047)+1 = 1948.
				man = ((~((int) Math.round(val * 100.0))) & 2047) + 1;
				// The layout is sign(1), exponent(4), mantissa(11) = 16 bits. Example: 100.0 gives
				// 0 0011 10011100010, which is 0x1C 0xE2.
				bitString = "" + 1 + toBitString(exp, 4) + toBitString(man, 11);
				// parseInt yields 0..255, and the byte cast wraps values above 127 to negative
				// bytes.
				newByte[0] = (byte) Integer.parseInt(bitString.substring(0, 8), 2);
				newByte[1] = (byte) Integer.parseInt(bitString.substring(8), 2);
			} else {
				man = (int) Math.round(val * 100.0);
				bitString = "" + 0 + toBitString(exp, 4) + toBitString(man, 11);
				newByte[0] = (byte) Integer.parseInt(bitString.substring(0, 8), 2);
				newByte[1] = (byte) Integer.parseInt(bitString.substring(8), 2);
			}
		}

		return newByte;
	}

	/**
	 * EIS 5 option to convert a byte[] to the real datapoint value
	 * 
	 * @param input
	 *            byte array
	 * @return real datapoint value
	 */
	public static double byteToEis5(byte[] input) {
		double ergebnis = 0.0;
		String bitString = "";

		// Masking stops sign extension, so each byte contributes exactly its 8 unsigned bits. The
		// input needs at least two bytes.
		bitString = toBitString(input[0] & 0xff) + toBitString(input[1] & 0xff);

		int vz = Integer.parseInt("" + bitString.charAt(0), 2);
		int exp = Integer.parseInt(bitString.substring(1, 5), 2);
		int man = Integer.parseInt(bitString.substring(5, 16), 2);

		if (vz == 1) {
			// Undo the two's complement to get the magnitude back. Example: 0x1C 0xE2 gives
			// 0.01*1250*2^3 = 100.0.
			man = (~man & 2047) + 1;
		}

		ergebnis = 0.01 * man * Math.pow(2.0, exp);

		if (vz == 1) {
			ergebnis = ergebnis * -1.0;
		}

		return ergebnis;
	}

	/**
	 * EIS 6 option to convert a value to a byte[]
	 * 
	 * @param val
	 *            real input value
	 * @param fitTolimits
	 *            truncate out of range values instead of throwing
	 * @return EIS6 representation of value, valide range of input: 0-100
	 */
	public static byte[] eis6ToByte(int val, boolean fitTolimits) throws IllegalArgumentException {

	    // With fitTolimits, values are clamped to 0..100. Without it, out-of-range values throw.
	    if (val < 0 && fitTolimits) val = 0;
        if (val < 0 && !fitTolimits)
            throw new IllegalArgumentException("EIS6 cannot be < 0");
        if (val > 100 && fitTolimits) val = 100;
        if (val > 100 && !fitTolimits)
            throw new IllegalArgumentException("EIS6 cannot be > 100");

	    // Scales the percentage to 0..255. Example: 50 gives round(127.5) = 128.
	    val = (int) Math.round(val * 2.55);
		return new byte[] { (byte) val };
	}

	/**
	 * EIS6 option to convert a byte[] to the real datapoint value
	 * 
	 * @param input
	 *            byte array
	 * @return real datapoint value
	 */
	public static int byteToEis6(byte[] input) {
		int val = input[0] & 0xff;
		// Inverse scaling, which is lossy. Example: 128 gives round(50.196) = 50, so not every
		// byte survives a round trip.
		val = (int) Math.round(val / 2.55);
		return val;
	}

	/**
	 * EIS 10 option to convert a value to a byte[]
	 * 
	 * @param val
	 *            real input value
	 * @return EIS10 representation of value, valid range 0 - 65535
	 */
	public static byte[] eis10ToByte(int val) {
		// Out-of-range values are clamped silently, with no exception.
		if (val < 0) val = 0;
		if (val > 65535) val = 65535;
		// Example: 65535 gives 0xFF 0xFF, and 256 gives 0x01 0x00.
		return new byte[] { (byte) ((val & 0xff00) >> 8), (byte) (val & 0xff) };
	}

	/**
	 * EIS10 option to convert a byte[] to the real datapoint value
	 * 
	 * @param input
	 *            byte array
	 * @return real datapoint value
	 */
	public static int byteToEis10(byte[] input) {
		// input[0] is the high byte. The input needs at least two bytes.
		return ((((((input[0] & 0xff) << 8)) & 65280) | ((input[1] & 0xff)) & 255));
	}

	/**
	 * EIS 11 option to convert a value to a byte[]
	 * 
	 * @param val
	 *            real input value
	 * @return EIS11 representation of value
	 */
	public static byte[] eis11ToByte(int val) {
		// The mask literal is long because 0xFF000000 does not fit a positive int. Every int,
		// including negatives, maps to four bytes.
		return new byte[] { (byte) ((val & 4278190080l) >> 24), (byte) ((val & 16711680) >> 16), (byte) ((val & 65280) >> 8),
				(byte) (val & 255) };
	}

	/**
	 * EIS11 option to convert a byte[] to the real datapoint value
	 * 
	 * @param input
	 *            byte array
	 * @return real datapoint value
	 */
	public static int byteToEis11(byte[] input) {
		// input[0] supplies bit 31, so negative ints round-trip through eis11ToByte.
		return (((input[3] & 0xff)) | 
				((input[2] & 0xff) << 8) |
				((input[1] & 0xff) << 16) |
				((input[0] & 0xff) << 24)
		);
	}

	/**
	 * EIS 14 option to convert a value to a byte[]
	 * 0-255
	 * @param val
	 *            real input value
	 * @return EIS14u representation of value
	 */
	public static byte[] eis14ToByte(int val, boolean fitTolimits) throws IllegalArgumentException {
		
		// With fitTolimits, values are clamped to 0..255. Without it, out-of-range values throw.
		if (val < 0 && fitTolimits) val = 0;
        if (val < 0 && !fitTolimits)
            throw new IllegalArgumentException("EIS 14u cannot be < 0");
        if (val > 255 && fitTolimits) val = 255;
        if (val > 255 && !fitTolimits)
            throw new IllegalArgumentException("EIS 14u cannot be > 255");

		// 128..255 are stored as negative bytes. byteToEis14 masks them back.
		return new byte[] { (byte) (val) };
	}
	
	/**
	 * EIS14 option to convert a byte[] to the real datapoint value
	 * 
	 * @param input
	 *            byte array
	 * @return real datapoint value
	 */
	public static int byteToEis14(byte[] input) {
		return (input[0] & 0xff);
	}

	/**
	 * EIS 14 option to convert a value to a byte[]
	 * -128 - +127
	 * @param val
	 *            real input value
	 * @return EIS14s representation of value
	 */
	public static byte[] eis14sToByte(int val, boolean fitTolimits) throws IllegalArgumentException {
		
		// With fitTolimits, values are clamped to -128..127. Without it, out-of-range values
		// throw.
		if (val < -128 && fitTolimits) val = -128;
        if (val < -128 && !fitTolimits)
            throw new IllegalArgumentException("EIS 14s cannot be < -128");
        if (val > 127 && fitTolimits) val = 127;
        if (val > 127 && !fitTolimits)
            throw new IllegalArgumentException("EIS 14s cannot be > 127");

		return new byte[] { (byte) (val) };
	}
	
	/**
	 * EIS14s option to convert a byte[] to the real datapoint value
	 * 
	 * @param input
	 *            byte array
	 * @return real datapoint value
	 */
	public static int byteToEis14s(byte[] input) {
		// Byte-to-int widening sign-extends, so the result is already -128..127.
		return (input[0]);
	}
	
	/**
	 * EIS9 option to convert a value to a byte[]
	 * 
	 * @param val
	 *            real input value
	 * @return EIS9 representation of value
	 */
	public static byte[] eis9ToByte(double val) {
		// Narrowed to float, then the IEEE 754 single-precision bits are written as four
		// big-endian bytes. Precision beyond float is lost.
		return eis11ToByte(Float.floatToIntBits((float) val));
	}

	/**
	 * EIS9 option to convert a byte[] to the real datapoint value
	 * 
	 * @param input
	 *            byte array
	 * @return real datapoint value
	 */
	public static double byteToEis9(byte[] input) {
		// Reverses eis9ToByte, so the result carries only float precision.
		return Float.intBitsToFloat(byteToEis11(input));
	}

	/**
	 * Convert a byte value to an readable String
	 * 
	 * @param value
	 *            the byte of real input
	 * 
	 * @return returns a String of 8 binary digits
	 */
	public static String toBitString(int value) {
		char[] chars = new char[8];
		// Writes the low 8 bits, most significant first, and ignores higher bits. Example: 5 gives
		// "00000101".
		for (int i = 0, mask = 1; i < 8; ++i, mask <<= 1) {
			chars[7 - i] = (value & mask) != 0 ? '1' : '0';
		}
		return new String(chars);
	}

	/**
	 * Convert a byte value to an readable String with defined length
	 * 
	 * @param value
	 *            the byte of real input
	 * 
	 * @param laenge
	 *            the length of the reuired String
	 * 
	 * @return returns a String with defined lenght, the last n digits are
	 *         keeped
	 */
	public static String toBitString(int value, int laenge) {
		char[] chars = new char[laenge];
		// Keeps only the low laenge bits. Example: (1250, 11) gives "10011100010".
		for (int i = 0, mask = 1; i < laenge; ++i, mask <<= 1) {
			chars[laenge - 1 - i] = (value & mask) != 0 ? '1' : '0';
		}
		return new String(chars);
	}

}
