/*
 * Checked exception thrown when address text matches neither accepted group address format.
 */
package de.pelravan.globals.deprecated.eibaddress;

public class IllegalAddressException extends Exception
{
	public IllegalAddressException(String message)
	{
		super(message);
	}
}
