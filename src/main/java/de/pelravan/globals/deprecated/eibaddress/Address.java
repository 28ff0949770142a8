/*
 * Packs a KNX group address into one int and unpacks it again: main group in bits 11 and up,
 * middle group in bits 8 to 10, and the last part in bits 0 to 7 for the three-level form or bits
 * 0 to 10 for the two-level form. Instances are built from a raw int, from number parts or from a
 * slash string, and are printed in either form.
 */
package de.pelravan.globals.deprecated.eibaddress;

import de.pelravan.globals.knx.address.EIBAddressFormat;

import java.util.StringTokenizer;
import java.util.regex.Pattern;

public class Address
{
	// Adresse
	private int address;

	public Address(int address)
	{
		this.address = address;
	}

	public Address(int main, int sub, int subsub)
	{
		// For example, 1/2/3 gives 1*2048 + 2*256 + 3 = 2563.
		this.address = (main << 11) | (sub << 8) | (subsub&0xff);
	}

	public Address(int main, int sub)
	{
		this.address = (main << 11) | (sub&0x7ff);
	}

	// --------------------------------------------------------------------
	// --------------------------------------------------------------------
	// Unpassende Strings ergeben die Adresse 0
	public Address(String address)
	{
		StringTokenizer tokens = new StringTokenizer(address,"/");

		// Tokens are read in string order. Masking the main group with 0x1f wraps values above 31,
		// so "32/1" stores main group 0.
		if(Pattern.matches("\\A(\\d{1,2})\\/(\\d{1,4})\\Z",address))
			this.address=((Integer.parseInt(tokens.nextToken())&0x1f)<<11)  |			// Hauptgruppe
						 ((Integer.parseInt(tokens.nextToken())&0x7ff));				// Untergruppe
		else if(Pattern.matches("\\A(\\d{1,2})\\/(\\d{1,2})\\/(\\d{1,3})\\Z",address))
			this.address= ((Integer.parseInt(tokens.nextToken())&0x1f)<<11)  |					// Hauptgruppe
						  ((Integer.parseInt(tokens.nextToken())&0x7)<<8)    |					// Mittelgruppe
						  ((Integer.parseInt(tokens.nextToken())&0xff));					// Untergruppe
	}

	public int getMain()
	{
		// Only five main-group bits are read, so any higher bits of the stored int are ignored
		// here.
		return (address&(0x0000F800))>>11;
	}

	public int getMiddle()
	{
		return (address&(0x00000700))>>8;
	}

	public int getSub2Layer()
	{
		return address&(0x000007FF);
	}

	public int getSub3Layer()
	{
		return address&(0x000000FF);
	}

	public int getIntAddress()
	{
		return address;
	}

	public String getString(int mode)
	{
		String ret = "";

		if(mode==EIBAddressFormat.ADDRESS_FORMAT_2)
		{
			// For 2563, the two-level form is "1/515" and the three-level form is "1/2/3".
			ret += (int) Math.floor(address/2048) + "/" + (address%2048);

		}
		else
		{
			ret += (int) Math.floor(address/2048) + "/" + ((int) Math.floor((address%2048)/256))+ "/" + (address%256);
		}

		return ret;
	}

	public String getString()
	{
		// Uses the process-wide format setting, so output changes when that setting changes.
		return getString(EIBAddressFormat.getAddressFormat());

	}
}
