/*
 * Static helpers that read and write little-endian integers, doubles, fixed-width NUL-terminated
 * strings and raw byte slices at a given offset in a byte buffer, plus hex dumping and numbered
 * placeholder substitution. Each getter has a matching setter for the same layout, and no method
 * checks bounds, so offsets past the buffer end throw ArrayIndexOutOfBoundsException.
 */
package de.evbelor.net.mcast.utils;

public class MCastTools {

	/**
	 * Reads at most maxLength bytes and stops at the first NUL; each byte is cast straight to
	 * char, so values above 0x7F become chars from U+FF80 to U+FFFF rather than decoded text.
	 */
	public static String getString(byte[] input, int offset, int maxLength) {
		StringBuffer sb = new StringBuffer(31);
		for (int i=0; i < maxLength; i++) {
			if (input[offset+i] == '\0') {
				break;
			} else {
				sb.append((char)input[offset+i]);
			}
		}
		
		return sb.toString();
	}
	
	/**
	 * Little-endian: input[offset] is the lowest byte, so bytes 01 02 00 00 give 0x0201 = 513.
	 */
	public static int getInt(byte[] input, int offset) {
		int ret = 
			((((((input[offset+3] & 0xFF) << 8) + (input[offset+2] & 0xFF)) << 8) 			
			 + (input[offset+1] & 0xFF)) << 8)
			 + (input[offset]& 0xFF);
		return ret;
	}
	

	public static short getShort(byte[] input, int offset) {
		return (short) (((input[offset+1] & 0xFF) << 8) + (input[offset] & 0xFF));
	}
	
	
	public static long getLong(byte[] input, int offset) {
		long ret = 
			((long)(input[offset+7] & 0xFF) << 56) |
			((long)(input[offset+6] & 0xFF) << 48) |
			((long)(input[offset+5] & 0xFF) << 40) |
			((long)(input[offset+4] & 0xFF) << 32) |
			((long)(input[offset+3] & 0xFF) << 24) |
			((long)(input[offset+2] & 0xFF) << 16) |
			((long)(input[offset+1] & 0xFF) << 8) |
			(long)(input[offset]& 0xFF);
			
		return ret;
	}
	
	
	public static double getDouble(byte[] input, int offset) {
		return Double.longBitsToDouble(getLong(input, offset));
	}

	
	public static byte[] getBytes(byte[] input, int offset, int length) {
		byte[] ret = new byte[length];
		System.arraycopy(input, offset, ret, 0, length);
		return ret;
	}
	
	/**
	 * Copies the default-charset bytes of str, cut to maxLength, and writes a NUL after them only
	 * when room remains; a string of exactly maxLength bytes is stored without a terminator, which
	 * getString handles through its length cap.
	 */
	public static void setString(String str, byte[] input, int offset, int maxLength) {
		if (str.length() > maxLength) {
			System.err.println(new StringBuilder().append("String is too long, will be cut off at index ").append(maxLength).toString());
		}
		
		byte[] strBytes = str.getBytes();
		int length = Math.min(strBytes.length, maxLength);
		
		for (int i=0; i<length; i++) {
			input[offset+i] = strBytes[i];
		}
		
		if (length < maxLength)
			input[length + offset] = '\0';
	}
	
	public static void setInt(int value, byte[] input, int offset) {
		input[offset] = (byte)(value & 0xFF);
		input[offset+1] = (byte)((value & 0xFF00)>>8);
		input[offset+2] = (byte)((value & 0xFF0000)>>16);
		input[offset+3] = (byte)((value & 0xFF000000)>>24);
	}

	public static void setShort(short value, byte[] input, int offset) {
		input[offset] = (byte)(value & 0xFF);
		input[offset+1] = (byte)((value & 0xFF00)>>8);
	}
	
	public static void setLong(long value, byte[] input, int offset) {
		input[offset] = (byte)(value & 0xFFL);
		input[offset+1] = (byte)((value & 0xFF00L)>>8);
		input[offset+2] = (byte)((value & 0xFF0000L)>>16);
		input[offset+3] = (byte)((value & ~0xFFFFFFL)>>24);
		input[offset+4] = (byte)((value & 0xFF00000000L)>>32);
		input[offset+5] = (byte)((value & 0xFF0000000000L)>>40);
		input[offset+6] = (byte)((value & 0xFF000000000000L)>>48);
		input[offset+7] = (byte)((value & ~0xFFFFFFL)>>56);
	}
	
	public static void setDouble(double value, byte[] input, int offset) {
		setLong(Double.doubleToLongBits(value), input, offset);
	}

	
	public static void setBytes(byte[] value, byte[] input, int offset, int length) {
		System.arraycopy(value, 0, input, offset, length);
	}

	/**
	 * Adding 0x100 forces a three-digit hex string whose first digit is dropped, so 0x0A gives
	 * "10a" and then "0a"; items are joined by space.
	 */
	public static String dumpBytes(byte[] bs, String space) {
		StringBuffer ret = new StringBuffer();
		
		for (int i=0; i<bs.length; i++) {
			if (i != 0) {
				ret.append(space);
			}
	        String hex = Integer.toHexString(0x0100 + (bs[i] & 0x00FF)).substring(1);
	        ret.append(hex.length() < 2 ? "0" : "").append(hex);
		}
		
		return ret.toString();
	}
	
	/**
	 * Replaces {1} with val[0], {2} with val[1] and so on, so "{1} of {2}" with {"3","5"} gives "3
	 * of 5".
	 */
	public static String setParametersIntoString(String str, String[] val) {
		for(int i=0; i<val.length; i++) {
			str = str.replace(new StringBuilder().append("{").append(i+1).append("}").toString(), val[i]);
		}
		return str;
	}
}
