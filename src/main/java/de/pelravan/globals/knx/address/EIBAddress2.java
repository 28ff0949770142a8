package de.pelravan.globals.knx.address;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Used to get a validation and parsing of an EIB Address-String.
 * It also provides functionality to get a String out of an Address and back.
 */
public class EIBAddress2 implements Comparable<EIBAddress2>
{
	/**
	 * The digit counts only limit the syntax; getIntAddress checks the value ranges.
	 */
	private static final Pattern pt2 = Pattern.compile("\\A(\\d{1,2})\\/(\\d{1,4})\\Z", Pattern.UNICODE_CASE);
	private static final Pattern pt3 = Pattern.compile("\\A(\\d{1,2})\\/(\\d{1,2})\\/(\\d{1,3})\\Z", Pattern.UNICODE_CASE);

	private int address;

	private EIBAddress2(int address)
	{
		this.address = address;
	}

	/**
	 * returns the address as an int
	 * @return address as int
	 */
	public int getIntAddress()
	{
		return address;
	}

	/**
	 * returns this address as a String in the current format
	 * @return Stringaddress
	 */
	public String getStrAddress()
	{
		return getStrAddress(address);
	}

	/**
	 * returns the given address as a String in the current format
	 * @param address
	 * @return Stringaddress
	 */
	public static String getStrAddress(int address)
	{
		// The error value -1 gives an empty string. So does any format other than 2 or 3.
		if (address < 0)
			return "";
		String ret = "";
		if (EIBAddressFormat.getAddressFormat() == EIBAddressFormat.ADDRESS_FORMAT_2)
			ret = getMain(address) + "/" + getSub2(address);
		if (EIBAddressFormat.getAddressFormat() == EIBAddressFormat.ADDRESS_FORMAT_3)
			ret = getMain(address) + "/" + getMiddle(address) + "/" + getSub3(address);
		return ret;
	}

	/**
	 * main group, 2- and 3-Layer
	 * @return
	 */
	public int getMain()
	{
		return getMain(address);
	}

	/**
	 * 3-Layer only
	 * @return
	 */
	public int getMiddle()
	{
		return getMiddle(address);
	}

	/**
	 * 3-Layer only
	 * @return
	 */
	public int getSub3()
	{
		return getSub3(address);
	}

	/**
	 * 2-Layer only
	 * @return
	 */
	public int getSub2()
	{
		return getSub2(address);
	}

	/**
	 * main group, 2- and 3-Layer
	 * @param address
	 * @return
	 */
	public static int getMain(int address)
	{
		// Bit layout: main is bits 15 to 11, middle bits 10 to 8, sub3 bits 7 to 0, sub2 bits 10
		// to 0. For example, 0x0A03 is "1/2/3" in 3-layer form and "1/515" in 2-layer form.
		return ((address & 0xF800) >> 11);
	}

	/**
	 * 3-Layer only
	 * @param address
	 * @return
	 */
	public static int getMiddle(int address)
	{
		return ((address & 0x0700) >> 8);
	}

	/**
	 * 3-Layer only
	 * @param address
	 * @return
	 */
	public static int getSub3(int address)
	{
		return (address & 0x00FF);
	}

	/**
	 * 2-Layer only
	 * @param address
	 * @return
	 */
	public static int getSub2(int address)
	{
		return (address & 0x07FF);
	}

	/**
	 * true, if the given String "str" represents a valid 2-Layer or 3-Layer address
	 * @param str
	 * @return true if valid
	 */
	public static boolean isValid(String str)
	{
		if (getValidAddress(str) != -1)
			return true;
		return false;
	}

	/**
	 * returns an int-representation of the given string <b>str</b>. In this int-representation all Layers are in a
	 * valid range between bit D15 and D0. If the given address is not valid, the return value is -1.
	 * @param str
	 * @return address as int
	 */
	public static int getValidAddress(String str)
	{
		int ret = -1;
		if (str == null)
			return ret;
		Matcher match = pt2.matcher(str);
		if (match.matches())
		{
			// At most 4 digits, so parseInt cannot overflow.
			int main = Integer.parseInt(match.group(1));
			int sub = Integer.parseInt(match.group(2));
			ret = getIntAddress(main, sub);
		}
		else
		{
			match = pt3.matcher(str);
			if (match.matches())
			{
				int main = Integer.parseInt(match.group(1));
				int middle = Integer.parseInt(match.group(2));
				int sub = Integer.parseInt(match.group(3));
				ret = getIntAddress(main, middle, sub);
			}
		}
		return ret;
	}

	/**
	 * returns an int-representation of a 3-Layer address. In this int-representation all Layers are in a valid range
	 * between bit D15 and D0. <b>If the given address is not valid, the return value is -1</b>.
	 * main: 0-31 (5Bit)<br>
	 * middle: 0-7 (3Bit)<br>
	 * sub: 0-255 (8Bit)<br>
	 * @param main
	 * @param middle
	 * @param sub
	 * @return address as int
	 */
	public static int getIntAddress(int main, int middle, int sub)
	{
		if (main >= 0 && main <= 31 && middle >= 0 && middle <= 7 && sub >= 0 && sub <= 255)
		{
			int address = (main << 11) | (middle << 8) | sub;
			// Rejects address 0 ("0/0/0"). The ranges above cap the value at 65535.
			if (address > 0 && address <= 65535)
				return address;
		}
		return -1;
	}

	/**
	 * returns an int-representation of a 2-Layer address. In this int-representation all Layers are in a valid range
	 * between bit D15 and D0. <b>If the given address is not valid, the return value is -1</b>.
	 * main: 0-31 (5Bit)<br>
	 * sub: 0-2047 (11Bit)<br>
	 * @param main
	 * @param sub
	 * @return address as int
	 */
	public static int getIntAddress(int main, int sub)
	{
		if (main >= 0 && main <= 31 && sub >= 0 && sub <= 2047)
		{
			int address = (main << 11) | sub;
			// Rejects "0/0".
			if (address > 0 && address <= 65535)
				return address;
		}
		return -1;
	}

	/**
	 * returns true, if the given address is valid
	 * @param address
	 * @return true if valid
	 */
	public static boolean isValid(int address)
	{
		// Accepts 1 to 0xFFFF ("31/7/255"), as getIntAddress does. 0 gives false, so
		// getAddress(int) returns null for it.
		if (address > 0 && address <= 0xFFFF)
			return true;
		return false;
	}

	/**
	 * depending on the given String str, this function returns 2 or 3 for the address level, or 1 as error-level
	 * @param str
	 * @return 1: not a valid address; 2: 2-Layer; 3: 3-Layer
	 */
	public static int getAddressLevel(String str)
	{
		// Checks syntax only, so "32/0" still yields 2. A null str throws NullPointerException.
		if (pt2.matcher(str).matches())
			return EIBAddressFormat.ADDRESS_FORMAT_2;
		if (pt3.matcher(str).matches())
			return EIBAddressFormat.ADDRESS_FORMAT_3;
		return EIBAddressFormat.ADDRESS_FORMAT_1;
	}

	/**
	 * if the given String str is null or not a valid 2-Layer or 3-Layer address, null is returned. In the other case
	 * an instance of this class is returned
	 * @param str
	 * @return address object
	 */
	public static EIBAddress2 getAddress(String str)
	{
		int adr = getValidAddress(str);
		if (adr != -1)
			return new EIBAddress2(adr);
		return null;
	}

	/**
	 * if the given address is not valid, null is returned. In the other case an instance of this class is returned
	 * @param address
	 * @return address object
	 */
	public static EIBAddress2 getAddress(int address)
	{
		if (isValid(address))
			return new EIBAddress2(address);
		return null;
	}

	/**
	 * convenience function to get an address object for a 2-layer address
	 * @param main
	 * @param sub
	 * @return address object
	 */
	public static EIBAddress2 getAddress(int main, int sub)
	{
		return getAddress(getIntAddress(main, sub));
	}

	/**
	 * convenience function to get an address object for a 3-layer address
	 * @param main
	 * @param middle
	 * @param sub
	 * @return address object
	 */
	public static EIBAddress2 getAddress(int main, int middle, int sub)
	{
		return getAddress(getIntAddress(main, middle, sub));
	}

	@Override
	public int compareTo(EIBAddress2 o)
	{
		// Both addresses lie in 0 to 65535, so the subtraction cannot overflow.
		return address - o.address;
	}
}
