package de.evbelor.utils;

/**
 * Base64 text of bytes and back; line breaks in the text are ignored.
 */
public class Base64 {

	public static String toBase64(byte[] data) {
		return java.util.Base64.getEncoder().encodeToString(data);
	}

	public static byte[] fromBase64(String data) {
		return java.util.Base64.getMimeDecoder().decode(data);
	}
}
