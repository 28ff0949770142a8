/*
 * Maps a yearly timer job's parameter block to option flags, the enable and output address objects
 * and a 372-byte data block, and back. setBMXJobData reads param[0] as flags and copies bytes 4 to
 * 375 unchanged into timerData. getJobData writes the same layout, rebuilding the option bits from
 * the fields. The data block is not interpreted here; callers read and replace it through getData
 * and setData.
 */
package de.pelravan.globals.jobdata.jobs.yeartimer;

import de.pelravan.globals.jobdata.BMXJobData;
import de.pelravan.globals.jobdata.BMXJobList;
import de.pelravan.globals.jobdata.jobs.BMXJobModel;
import de.pelravan.globals.knx.address.EIBAddressObject2;

public class BMXYearTimer extends BMXJobModel
{
	public static final int MONTH_JANUARY = 0;
	public static final int MONTH_FEBRUARY = 1;
	public static final int MONTH_MARCH = 2;
	public static final int MONTH_APRIL = 3;
	public static final int MONTH_MAY = 4;
	public static final int MONTH_JUNE = 5;
	public static final int MONTH_JULY = 6;
	public static final int MONTH_AUGUST = 7;
	public static final int MONTH_SEPTEMBER = 8;
	public static final int MONTH_OCTOBER = 9;
	public static final int MONTH_NOVEMBER = 10;
	public static final int MONTH_DECEMBER = 11;

	public static final int[] months = new int[] { MONTH_JANUARY, MONTH_FEBRUARY, MONTH_MARCH, MONTH_APRIL, MONTH_MAY,
			MONTH_JUNE, MONTH_JULY, MONTH_AUGUST, MONTH_SEPTEMBER, MONTH_OCTOBER, MONTH_NOVEMBER, MONTH_DECEMBER };

	private EIBAddressObject2 objEnable, objOutput;

	// OPTIONS
	private byte flags;

	private boolean binary = false;
	private boolean initOnStart = false;
	private boolean preventOverride = false;
	private boolean watchTimeSkip = true;

	// DATA
	private byte[] timerData = new byte[372];

	public BMXYearTimer(BMXJobData data)
	{
		this();
		setBMXJobData(data);
	}

	public BMXYearTimer()
	{
	}

	public void setBMXJobData(BMXJobData data)
	{
		super.setBMXJobData(data);
		byte[] param = data.getParam();

		// OPTIONS
		flags = param[0];
		preventOverride = (flags & 0x01) > 0;
		initOnStart = (flags & 0x02) > 0;
		watchTimeSkip = (flags & 0x40) > 0;
		binary = (flags & 0x08) > 0;

		// Copies into the current timerData array, so an array handed in earlier through setData
		// is overwritten in place.
		System.arraycopy(param, 4, timerData, 0, 372);

		objEnable = data.getEIBAddressObject2(0);
		objOutput = data.getEIBAddressObject2(1);
	}

	public BMXJobData getJobData()
	{
		byte[] param = new byte[4 + 372];

		// OPTIONS
		param[0] = (byte) (flags & 0xB0);
		// Bit 7 is always set; bits 0, 1, 3 and 6 come from the fields, and bytes 1 to 3 stay
		// zero.
		param[0] |= 0x80;
		param[0] |= preventOverride ? 0x01 : 0x00;
		param[0] |= initOnStart ? 0x02 : 0x00;
		param[0] |= (binary ? 0x08 : 0x00);
		param[0] |= watchTimeSkip ? 0x40 : 0x00;
		
		System.arraycopy(timerData, 0, param, 4, timerData.length);
		
		BMXJobData element = getJobData(BMXJobList.LIBID_YEARTIMER, param);
		element.addEIBAddressObject2(objEnable);
		element.addEIBAddressObject2(objOutput);
		return element;
	}
	
	////////// GETTERS & SETTERS

	public EIBAddressObject2 getObjEnable()
	{
		return objEnable;
	}

	public void setObjEnable(EIBAddressObject2 objEnable)
	{
		this.objEnable = objEnable;
	}

	public EIBAddressObject2 getObjOutput()
	{
		return objOutput;
	}

	public void setObjOutput(EIBAddressObject2 objOutput)
	{
		this.objOutput = objOutput;
	}

	public boolean isInitOnStart()
	{
		return initOnStart;
	}

	public void setInitOnStart(boolean initOnStart)
	{
		this.initOnStart = initOnStart;
	}

	public boolean isPreventOverride()
	{
		return preventOverride;
	}

	public void setPreventOverride(boolean preventOverride)
	{
		this.preventOverride = preventOverride;
	}
	
	public boolean isHandleTimeLapse()
	{
		return watchTimeSkip;
	}

	public void setHandleTimeLapse(boolean watchTimeSkip)
	{
		this.watchTimeSkip = watchTimeSkip;
	}

	public boolean isBinary()
	{
		return binary;
	}

	public void setBinary(boolean binary)
	{
		this.binary = binary;
	}

	public byte[] getData()
	{
		// Returns the live array, so changes made to it show up in the next getJobData.
		return timerData;
	}

	public void setData(byte[] data)
	{
		// Arrays of any other length are silently ignored; a matching one is kept by reference,
		// not copied.
		if(data.length!=372) return;
		timerData = data;
	}

}
