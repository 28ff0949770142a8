/*
 * Holds the process-wide group address format, plus regex strings for addresses and address
 * objects. The format is a static field, three levels by default, and setAddressFormat stores any
 * value unchecked; EIBAddress2.getStrAddress returns an empty string for values other than 2 or 3.
 */
package de.pelravan.globals.knx.address;

public class EIBAddressFormat
{

	public static final String ADDRESS_FORMAT_2_PATTERN = "\\A(\\d{1,2})\\/(\\d{1,4})\\Z";
	public static final String ADDRESS_FORMAT_3_PATTERN = "\\A(\\d{1,2})\\/(\\d{1,2})\\/(\\d{1,3})\\Z";
	
	/**
	 * Matches a main address with an optional parenthesised list of one to four more; the whole
	 * body is optional, so the empty string also matches.
	 */
	public static final String ADDRESSOBJECT_FORMAT_2_PATTERN = 
			"\\A" +
			"(\\d{1,2}\\/\\d{1,4}" +
				"(" +
				"\\(" +
					"(\\d{1,2}\\/\\d{1,4}," + 
					"){0,3}" +
					"\\d{1,2}\\/\\d{1,4}" +
				"\\)" +
				"){0,1}" +
			"){0,1}" +
			"\\Z";
	
	public static final String ADDRESSOBJECT_FORMAT_3_PATTERN = 
			"\\A"+
			"\\d{1,2}\\/\\d{1,2}\\/\\d{1,3}" +
				"(" +
				"\\(" +
					"(\\d{1,2}\\/\\d{1,2}\\/\\d{1,3}," + 
					"){0,3}" +
					"\\d{1,2}\\/\\d{1,2}\\/\\d{1,3}" +
				"\\)" +
				"){0,1}" +
			"\\Z";
	
	
	public static final int ADDRESS_FORMAT_1 = 1;
	public static final int ADDRESS_FORMAT_2 = 2;
	public static final int ADDRESS_FORMAT_3 = 3;

	private static int ADDRESS_FORMAT = ADDRESS_FORMAT_3;

	public static int getAddressFormat()
	{
		return ADDRESS_FORMAT;
	}

	public static void setAddressFormat(int format)
	{
		ADDRESS_FORMAT = format;
	}

	public static boolean is3Layer()
	{
		if (getAddressFormat() == ADDRESS_FORMAT_3)
			return true;
		return false;
	}
	
	public static boolean is2Layer()
	{
		if (getAddressFormat() == ADDRESS_FORMAT_2)
			return true;
		return false;
	}
}
