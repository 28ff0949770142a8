/*
 * Converts between Java primitives or strings and little-endian byte arrays, with the least
 * significant byte at the lowest index. Readers take an array and a start offset. Writers either
 * allocate a fresh array or write into a caller's array at an offset. Strings are written as
 * zero-padded fixed-length ISO-8859-1 or UTF-8 fields and read back up to the first zero byte. The
 * two public charset fields are shared by all string conversions.
 */
package de.pelravan.globals.utils;

import java.nio.charset.Charset;

public class ByteConv {

	public static Charset iso88591 = Charset.forName("ISO-8859-1");
	public static Charset utf8 = Charset.forName("UTF-8");

	/**
	 * Encoded sizes in bytes; LONG_SIZE is 4 because the "long" methods here handle 32-bit values.
	 */
	public static final int BYTE_SIZE = 1;
	public static final int SHORT_SIZE = 2;
	public static final int LONG_SIZE = 4;
	public static final int LONG64_SIZE = 8;
	public static final int FLOAT_SIZE = 4;
	public static final int DOUBLE_SIZE = 8;

	public static float byte2float(byte[] b, int start) {
		// Each byte is masked with 0xFF so its sign does not spread into higher bits; for example
		// bytes 00 00 80 3F give 0x3F800000, which is 1.0f.
		int i = b[0 + start] & 0xFF | (b[1 + start] & 0xFF) << 8
				| (b[2 + start] & 0xFF) << 16 | (b[3 + start] & 0xFF) << 24;
		return Float.intBitsToFloat(i);
	}

	public static byte[] float2byte(float f) {
		byte[] b = new byte[4];
		int bits = Float.floatToIntBits(f);
		b[0] = (byte) (bits & 0xFF);
		b[1] = (byte) ((bits & 0xFF00) >> 8);
		b[2] = (byte) ((bits & 0xFF0000) >> 16);
		// The arithmetic shift may fill the upper bits with ones for negative patterns, but the
		// byte cast keeps only the low 8 bits, so the result is unaffected.
		b[3] = (byte) ((bits & 0xFF000000) >> 24);
		return b;
	}

	/**
	 * Writes in place and returns the same array; start+3 must be inside b.
	 */
	public static byte[] float2byte(byte[] b, int start, float f) {
		int bits = Float.floatToIntBits(f);
		b[start] = (byte) (bits & 0xFF);
		b[start + 1] = (byte) ((bits & 0xFF00) >> 8);
		b[start + 2] = (byte) ((bits & 0xFF0000) >> 16);
		b[start + 3] = (byte) ((bits & 0xFF000000) >> 24);
		return b;
	}

	/**
	 * Yields an unsigned value 0..65535, so bytes FF FF give 65535 rather than -1.
	 */
	public static int byte2short(byte[] in, int offset) {
		return (((in[offset + 1] & 0xff) << 8) | ((in[offset + 0] & 0xff)));
	}

	/**
	 * Only the low 16 bits of in are encoded; higher bits are dropped.
	 */
	public static byte[] short2byte(int in) {
		byte[] out = new byte[2];
		out[0] = (byte) (in & 0xff);
		out[1] = (byte) ((in & 0xff00) >> 8);
		return out;
	}

	public static byte[] short2byte(byte[] b, int start, int in) {
		b[start] = (byte) (in & 0xff);
		b[start + 1] = (byte) ((in & 0xff00) >> 8);
		return b;
	}

	public static void short2byteIP(int in, byte[] ip, int offset) {
		ip[offset + 0] = (byte) (in & 0xff);
		ip[offset + 1] = (byte) ((in & 0xff00) >> 8);
	}

	/**
	 * The result is an int, so a top byte of 0x80 or more makes it negative: FF FF FF FF gives -1
	 * here but 4294967295 from byte2reallong, whose long masks keep it unsigned.
	 */
	public static int byte2long(byte[] in, int offset) {
		return (((in[offset + 3] & 0xff) << 24) | ((in[offset + 2] & 0xff) << 16)
				| ((in[offset + 1] & 0xff) << 8) | ((in[offset + 0] & 0xff) << 0));
	}

	public static long byte2reallong(byte[] in, int offset) {
		return (((in[offset + 3] & 0xffl) << 24)
				| ((in[offset + 2] & 0xffl) << 16)
				| ((in[offset + 1] & 0xffl) << 8) | ((in[offset + 0] & 0xffl)));
	}

	public static byte[] long2byte(int in) {
		byte[] out = new byte[4];
		out[0] = (byte) (in & 0xff);
		out[1] = (byte) ((in & 0xff00) >> 8);
		out[2] = (byte) ((in & 0xff0000) >> 16);
		out[3] = (byte) ((in & 0xff000000) >> 24);
		return out;
	}

	/**
	 * Each byte is widened to long before shifting, because int shifts of 32 or more would be
	 * taken modulo 32.
	 */
	public static long byte2long64(byte[] in, int offset) {
		return ((((long) in[offset + 7] & 0xffl) << 56)
				| (((long) in[offset + 6] & 0xffl) << 48)
				| (((long) in[offset + 5] & 0xffl) << 40)
				| (((long) in[offset + 4] & 0xffl) << 32)
				| (((long) in[offset + 3] & 0xffl) << 24)
				| (((long) in[offset + 2] & 0xffl) << 16)
				| (((long) in[offset + 1] & 0xffl) << 8) | (((long) in[offset + 0] & 0xffl)));
	}

	public static byte[] long2byte64(long in) {
		byte[] out = new byte[8];
		out[0] = (byte) ((in) & 0xff);
		out[1] = (byte) ((in >> 8) & 0xff);
		out[2] = (byte) ((in >> 16) & 0xff);
		out[3] = (byte) ((in >> 24) & 0xff);
		out[4] = (byte) ((in >> 32) & 0xff);
		out[5] = (byte) ((in >> 40) & 0xff);
		out[6] = (byte) ((in >> 48) & 0xff);
		out[7] = (byte) ((in >> 56) & 0xff);
		return out;
	}

	public static void long2byteIP(int in, byte[] ip, int offset) {
		ip[offset + 0] = (byte) (in & 0xff);
		ip[offset + 1] = (byte) ((in & 0xff00) >> 8);
		ip[offset + 2] = (byte) ((in & 0xff0000) >> 16);
		ip[offset + 3] = (byte) ((in & 0xff000000) >> 24);
	}

	public static double byte2double(byte[] b, int start) {
		// The first term is zero-extended by its mask, so widening it is harmless; the other terms
		// are cast to long before shifting so that the 32..56 shifts work.
		long l = b[0 + start] & 0xFF | ((long) (b[1 + start] & 0xFF) << 8)
				| ((long) (b[2 + start] & 0xFF) << 16)
				| ((long) (b[3 + start] & 0xFF) << 24)
				| ((long) (b[4 + start] & 0xFF) << 32)
				| ((long) (b[5 + start] & 0xFF) << 40)
				| ((long) (b[6 + start] & 0xFF) << 48)
				| ((long) (b[7 + start] & 0xFF) << 56);
		return Double.longBitsToDouble(l);
	}

	/**
	 * Reads at most max_len bytes and stops at the first zero byte, mapping each byte to char
	 * 0..255 (ISO-8859-1); inserting at j appends, since j always equals the current length.
	 */
	public static String byte2string(byte[] in, int offset, int max_len) {
		StringBuffer out = new StringBuffer(max_len);
		for (int i = offset, j = 0; j < max_len && in[i] != 0; i++, j++) {
			out.insert(j, (char) (in[i] & 0xff));
		}
		return out.toString();
	}

	/**
	 * setLength pads with NUL chars or truncates to len chars, and each char becomes one
	 * ISO-8859-1 byte, so the output is len bytes; the last byte is then forced to zero. Example:
	 * "abc" with len 5 gives 61 62 63 00 00.
	 */
	public static byte[] string2byteFixedLen(String in, int len) {
		if (in == null)
			return new byte[len];
		StringBuffer sb = new StringBuffer(in);
		sb.setLength(len);
		byte[] out = sb.toString().getBytes(iso88591);
		out[len - 1] = 0;
		return out;
	}

	/**
	 * 
	 * <h1>string2byteFixedLen</h1>
	 * 
	 * <p>
	 * Pads a String into a fixed 800 byte buffer filled up with zeros. <br />
	 * <b>OBEY <code>useutf8</code> OR THIS WON'T WORK RIGHT.</b><br />
	 * Don't use <code>str.getBytes().length</code> or
	 * <code>new String(byte[])</code>.
	 * </p>
	 *
	 * @param in
	 *            The actual UTF-16 String to be encoded
	 * @param len
	 *            Length of the empty array returned for a <code>null</code> String
	 * @param useutf8
	 *            encode as UTF-8 instead of ISO-8859-1
	 * @throws ArrayIndexOutOfBoundsException
	 *             if the encoded String is longer than 800 bytes
	 * @return byte[] array of 800 bytes
	 */
	public static byte[] string2byteFixedLen(String in, int len,
			boolean useutf8) throws ArrayIndexOutOfBoundsException {
		if (in == null)
			return new byte[len];
		StringBuffer sb = new StringBuffer(in);
		byte[] out;
		if (useutf8) {
			out = sb.toString().getBytes(utf8);
		} else {
			out = sb.toString().getBytes(iso88591);
		}
		if (out.length > 800) {
			throw new ArrayIndexOutOfBoundsException(out.length);
		}
		// The new array starts zeroed, so everything after the copied bytes is zero padding.
		byte[] realout = new byte[800];
		realout[799] = 0;
		System.arraycopy(out, 0, realout, 0, out.length);
		return realout;
	}

	private static byte[] string2byte(String in, int len) {
		// Null, empty or non-positive len all yield a zero-filled array of len bytes instead of
		// encoding.
		if (in == null || in.length() <= 0 || len <= 0)
			return new byte[len];
		StringBuffer sb = new StringBuffer(in);
		sb.setLength(len);
		byte[] out = sb.toString().getBytes(iso88591);
		out[len - 1] = 0; // terminate the string
		return out;
	}

	public static void string2byte(String in, int len, byte[] target, int start) {
		byte[] b = string2byte(in, len);
		// Copies exactly len bytes, so target must have room for start+len.
		System.arraycopy(b, 0, target, start, len);
	}

	public static void string2byteIP(String in, int len, byte[] ip, int offset) {
		byte[] ba = string2byte(in, len);
		System.arraycopy(ba, 0, ip, offset, Math.min(ba.length, len));
	}

	/**
	 * A lead byte's count of leading one bits gives its sequence length, and each following byte
	 * must match 10xxxxxx. The result is true only if at least one multibyte sequence completed
	 * and no bad continuation was seen, so pure ASCII gives false. Trace C3 A9: 11000011 has its
	 * first '0' at index 2, giving count 1; A9&0xC0 is 0x80, so the count drops to 0 and true is
	 * recorded.
	 */
	public static boolean isUTF8(byte[] input) {
		boolean isUTF8 = false;

		int utf8ByteCount = -1;

		for (int i = 0; i < input.length; i++) {
			if (utf8ByteCount >= 0) {
				if ((input[i] & 0xC0) != 0x80) {
					return false;
				}
				utf8ByteCount--;

				if (utf8ByteCount == 0) {
					isUTF8 = true;
					utf8ByteCount = -1;
				}
			} else {
				// toBinaryString omits leading zeros, so only bytes of 0x80 or more produce 8
				// digits; ASCII bytes skip both checks.
				String bin = Integer.toBinaryString(input[i] & 0xFF);
				if (bin.length() == 8) {
					int index = bin.indexOf('0');
					// Index 5 or more (11111xxx) would need over 3 continuation bytes and is
					// rejected; index 1 means a stray continuation byte; 0xFF has no '0' (index
					// -1) and is ignored.
					if (index >= 2) {
						utf8ByteCount = index - 1;
						if (utf8ByteCount > 3) {
							return false;
						}
					}
					if (index == 1) {
						return false;
					}
				}
			}
		}

		return isUTF8;
	}

}
