/*
 * Holds one group address record: title, address, data type (unknown unless set) and priority
 * ("Low" unless set). Records order by address so ESFData can sort them, and toString shows only
 * the last address part in the current 2- or 3-layer format.
 */
package de.pelravan.globals.esf;

import de.pelravan.globals.knx.address.EIBAddress2;
import de.pelravan.globals.knx.address.EIBAddressFormat;
import de.pelravan.globals.knx.datatype.DataType;

public class ESFElement implements Comparable<ESFElement>
{
	private String title;

	private EIBAddress2 address;

	/**
	 * The three-argument constructor overwrites this default with whatever is passed, null
	 * included.
	 */
	private DataType<?> dataType = DataType.getUnknown();

	private String priority = "Low";

	public ESFElement(String title, EIBAddress2 address, DataType<?> dataType)
	{
		this.title = title;
		this.address = address;
		this.dataType = dataType;
	}

	/**
	 * Defaults to an empty title and the address built from int 1.
	 */
	public ESFElement()
	{
		title = "";
		address = EIBAddress2.getAddress(1);
	}

	public String getTitle()
	{
		return title;
	}

	public EIBAddress2 getAddress()
	{
		return address;
	}

	public void setDataType(DataType<?> dataType)
	{
		this.dataType = dataType;
	}

	public DataType<?> getDataType()
	{
		return dataType;
	}

	public void setTitle(String title)
	{
		this.title = title;
	}

	/**
	 * An element already held by ESFData stays under its old map key after this call.
	 */
	public void setAddress(int address)
	{
		this.address = EIBAddress2.getAddress(address);
	}

	public void setPriority(String priority)
	{
		this.priority = priority;
	}

	public String getPriority()
	{
		return priority;
	}

	@Override
	public int compareTo(ESFElement o)
	{
		// Order is left entirely to EIBAddress2.compareTo.
		return address.compareTo(o.address);
	}

	@Override
	public String toString()
	{
		// The format is read from a static setting on every call, so the text follows format
		// changes.
		if (EIBAddressFormat.is2Layer())
		{
			return "" + address.getSub2() + " " + title;
		}
		else
		{
			return "" + address.getSub3() + " " + title;
		}
	}
}
