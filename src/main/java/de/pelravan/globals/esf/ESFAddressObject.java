/*
 * Wraps an address object parsed from a string, tied to an ESFData lookup table and to a type that
 * caps how many addresses it may hold. getDescription builds a label from the first held address
 * that ESFData knows, and addAddress drops addresses once getMaxSize is reached.
 */
package de.pelravan.globals.esf;

import de.pelravan.globals.deprecated.eibaddress.IllegalAddressException;
import de.pelravan.globals.knx.address.EIBAddress2;
import de.pelravan.globals.knx.address.EIBAddressObject2;

public class ESFAddressObject extends EIBAddressObject2
{
	private ESFData esfData;

	private int type;

	/**
	 * The superclass parses the address string and may throw IllegalAddressException before either
	 * field is set.
	 */
	public ESFAddressObject(ESFData esfData, int type, String address) throws IllegalAddressException
	{
		super(address);
		this.type = type;
		this.esfData = esfData;
	}

	public String getDescription()
	{
		String ret = "";
		ESFElement e;
		for (int i = 0; i < getAddressCount(); i++)
		{
			// falls wir ESF Daten haben .. sollten wir die verwenden
			// ansonsten schaun wir weiter
			if ((e = esfData.getElementByAddress(getAddress(i).getIntAddress())) != null)
			{
				// Uses the first match in address order, giving for example "Kitchen light (" +
				// data type text + ")"; with no match the result stays empty.
				ret = e.getTitle() + " (" + e.getDataType() + ")";
				break;
			}
		}
		return ret;
	}

	@Override
	public void addAddress(EIBAddress2 addr)
	{
		// Addresses past the limit are ignored without an error.
		if (getAddressCount() < getMaxSize())
		{
			super.addAddress(addr);
		}
	}

	public int getMaxSize()
	{
		if (type == TYPE_ADDRESSOBJECT)
		{
			return ADDRESSOBJECT_MAX_ADDRESS_COUNT;
		}
		else
		{
			// Any type other than TYPE_ADDRESSOBJECT holds a single address.
			return 1;
		}
	}
}
