package de.pelravan.globals.utils;

/**
 * Parses a payload that starts at offset in data.
 */
public interface ParserInterface {

	public void parse(byte[] data, int offset);
}
