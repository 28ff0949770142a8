/*
 * Holds one GSM phone entry (flag bits, type, number, name) and converts it to and from a fixed
 * binary record. The record holds a 2-byte flags field, a 2-byte type field, a 32-byte number
 * field and a 16-byte name field. setBMXJobData reads it at an offset and returns the length
 * consumed, and getJobData appends the same fields in the same order.
 */
package de.pelravan.globals.jobdata.jobs.smssnd;

import de.pelravan.globals.utils.ByteConv;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

public class BMXGSMPhone
{

	public static final int	JOBS_GSM_PHONE_MAX_MSISDN_LEN				= 32;
	public static final int	JOBS_GSM_PHONE_MAX_NAME_LEN					= 16;
	
	public static final int	JOBS_GSM_PHONE_FLAG_FINAL_DESTINATION		= 1;
	public static final int	JOBS_GSM_PHONE_FLAG_STATUS_REPORT			= 2;
	public static final int	JOBS_GSM_PHONE_FLAG_PHONE_ACTIVE			= 4;
	
	private int flags;
	private int type;
	private String msisdn;
	private String name;

	public BMXGSMPhone()
	{
		super();
	}
	
	public int getFlags()
	{
		return flags;
	}
	
	public void setFlags(int flags)
	{
		this.flags = flags;
	}
	
	/**
	 * Returns true if any bit of the mask is set, so with flags 1, getFlag(3) is true.
	 */
	public boolean getFlag(int flag)
	{
		if((flags & flag) != 0)
			return true;
		else
			return false;
	}
	
	public void setFlag(int flag,boolean active)
	{
		// Clears the bits first so that active false turns them off; with flags 5,
		// setFlag(4,false) leaves 1.
		flags &= ~flag;
		
		if(active == true)
			flags |= flag;
	}

	public int getType()
	{
		return type;
	}

	public void setType(int type)
	{
		this.type = type;
	}

	public String getMsisdn()
	{
		return msisdn;
	}

	public void setMsisdn(String msisdn)
	{
		this.msisdn = msisdn;
	}

	public String getName()
	{
		return name;
	}

	public void setName(String name)
	{
		this.name = name;
	}

	
	public int setBMXJobData(byte[] data,int offset)
	{
		int ptr = offset;

		setFlags(ByteConv.byte2short(data,ptr));
		ptr += 2;
		setType(ByteConv.byte2short(data, ptr));
		ptr += 2;
		setMsisdn(ByteConv.byte2string(data, ptr, JOBS_GSM_PHONE_MAX_MSISDN_LEN));
		ptr += JOBS_GSM_PHONE_MAX_MSISDN_LEN;
		setName(ByteConv.byte2string(data, ptr, JOBS_GSM_PHONE_MAX_NAME_LEN));
		ptr += JOBS_GSM_PHONE_MAX_NAME_LEN;
		
		// Bytes consumed, 52 with the current constants, which the caller adds to its own pointer.
		return ptr - offset;
	}
	
	public void getJobData(ByteArrayOutputStream baos) throws IOException
	{
		baos.write(ByteConv.short2byte(getFlags()));
		baos.write(ByteConv.short2byte(getType()));
		baos.write(ByteConv.string2byteFixedLen(getMsisdn(), JOBS_GSM_PHONE_MAX_MSISDN_LEN));
		baos.write(ByteConv.string2byteFixedLen(getName(), JOBS_GSM_PHONE_MAX_NAME_LEN));
	}

}
