/*
 * Maps an SMS sender job between its fields and a BMXJobData, which holds a param byte block and
 * an indexed list of address objects. setBMXJobData reads version, flags, four phone records,
 * eight value records, a 1024-byte text, six short fields and two single-byte formats in that
 * order. It then reads twenty address objects by index. getJobData writes the same sequence plus
 * 256 zero bytes and adds the address objects in the same order, so the read and write orders must
 * be changed together.
 */
package de.pelravan.globals.jobdata.jobs.smssnd;

import de.pelravan.globals.jobdata.BMXJobData;
import de.pelravan.globals.jobdata.BMXJobList;
import de.pelravan.globals.jobdata.jobs.BMXJobModel;
import de.pelravan.globals.jobdata.jobs.BMXValueModel;
import de.pelravan.globals.knx.address.EIBAddressObject2;
import de.pelravan.globals.utils.ByteConv;

import java.io.ByteArrayOutputStream;

public class BMXSmsSenderModel extends BMXJobModel
{

	public static final int	JOBS_SMSS_MAX_VALUES					= 8;
	public static final int	JOBS_SMSS_MAX_PHONES					= 4;
	public static final int	JOBS_SMSS_MAX_REPLACEMENTS				= 9;
	public static final int	JOBS_SMSS_OBMAX							= 12;
	
	public static final int	JOBS_SMSS_MAX_TEXT_LEN					= 1024;
	
	public static final int	JOBS_SMSS_VERSION						= 1;
	/**
	 * Zero bytes appended at the end of the param block on write; setBMXJobData never reads them.
	 */
	public static final int	JOBS_SMSS_RESERVED_BYTES_IN_V1			= 256;
	/**
	 * Trailing address objects, at indices 16 to 19 of the job's list.
	 */
	public static final int	JOBS_SMSS_RESERVED_EOS_IN_V1			= 4;
	
	public static final int	JOBS_SMSS_FLAG_SUM_STATUS_REPORT		= 1;
	public static final int	JOBS_SMSS_FLAG_TRY_MULTIPART_SMS		= 2;
	
	private EIBAddressObject2	objEnable;
	private EIBAddressObject2	objStart;
	private EIBAddressObject2	objResult1;
	private EIBAddressObject2	objResult2;
	private EIBAddressObject2[] objInput							= new EIBAddressObject2[JOBS_SMSS_MAX_VALUES];
	private EIBAddressObject2[] objPhones							= new EIBAddressObject2[JOBS_SMSS_MAX_PHONES];
	private EIBAddressObject2[] objReserved							= new EIBAddressObject2[JOBS_SMSS_RESERVED_EOS_IN_V1];
	
	private int version;
	private int flags;
	/**
	 * Both arrays are filled in the constructor, so reads and writes call every entry without null
	 * checks.
	 */
	private BMXGSMPhone[] phones									= new BMXGSMPhone[JOBS_SMSS_MAX_PHONES];
	private BMXValueModel[] values									= new BMXValueModel[JOBS_SMSS_MAX_VALUES];
	private String text;
	private int encoding;
	private int maxRetries;
	private int maxLifetime;
	private int gsmValidityPeriod;
	private int result1Format;
	private int result2Format;
	private int rateMax;
	private int rateTime;
	
	public BMXSmsSenderModel(BMXJobData data)
	{
		// Runs the no-argument constructor first so the phone and value entries exist before
		// parsing.
		this();
		
		setBMXJobData(data);
	}
	
	public BMXSmsSenderModel()
	{
		super();
		
		for (int i = 0; i < phones.length; i++)
		{
			phones[i] = new BMXGSMPhone();
		}
		
		for (int i = 0; i < values.length; i++)
		{
			values[i] = new BMXValueModel();
		}
	}
	
	@Override
	public void setBMXJobData(BMXJobData data)
	{
		super.setBMXJobData(data);
		
		byte[] param	= data.getParam();
		
		int ptr = 0;
		
		// Masking gives an unsigned value from 0 to 255.
		version			= param[ptr++] & 0xff;
		flags			= param[ptr++] & 0xff;
		
		for (int i = 0; i < phones.length; i++)
		{
			// Each phone returns its consumed length, 52 bytes, so ptr lands on the next record.
			ptr += phones[i].setBMXJobData(param, ptr);
		}
		
		for (int i = 0; i < values.length; i++)
		{
			// Relies on each value model returning its own record length in the same way.
			ptr += values[i].setBMXJobData(param, ptr);
		}
		
		text 				= ByteConv.byte2string(param, ptr, JOBS_SMSS_MAX_TEXT_LEN);
		ptr += JOBS_SMSS_MAX_TEXT_LEN;
		encoding 			= ByteConv.byte2short(param, ptr);
		ptr 				+= 2;
		maxRetries 			= ByteConv.byte2short(param, ptr);
		ptr 				+= 2;
		maxLifetime 		= ByteConv.byte2short(param, ptr);
		ptr 				+= 2;
		gsmValidityPeriod 	= ByteConv.byte2short(param, ptr);
		ptr 				+= 2;
		result1Format		= param[ptr++] & 0xff;
		result2Format		= param[ptr++] & 0xff;
		rateMax				= ByteConv.byte2short(param, ptr);
		ptr 				+= 2;
		rateTime			= ByteConv.byte2short(param, ptr);
		ptr 				+= 2;
		
		// The pointer is reused as an index into the separate address object list, starting at 0.
		ptr = 0;
		
		// Indices 0 to 3 hold enable, start and the two result objects.
		objEnable	 = data.getEIBAddressObject2(ptr++);
		objStart	 = data.getEIBAddressObject2(ptr++);
		objResult1	 = data.getEIBAddressObject2(ptr++);
		objResult2	 = data.getEIBAddressObject2(ptr++);
		
		for (int i = 0; i < JOBS_SMSS_MAX_VALUES; i++)
		{
			// Input objects take indices 4 to 11.
			objInput[i] = data.getEIBAddressObject2(ptr++);
		}
		
		for (int i = 0; i < JOBS_SMSS_MAX_PHONES; i++)
		{
			// Phone objects take indices 12 to 15.
			objPhones[i] = data.getEIBAddressObject2(ptr++);
		}
		
		for (int i = 0; i < JOBS_SMSS_RESERVED_EOS_IN_V1; i++)
		{
			objReserved[i] = data.getEIBAddressObject2(ptr++);
		}
	}
	
	@Override
	public BMXJobData getJobData()
	{
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		
		try
		{
			// ByteArrayOutputStream.write(int) keeps only the low 8 bits, matching the single
			// bytes read back.
			baos.write(version);
			baos.write(flags);
			
			for (int i = 0; i < phones.length; i++)
			{
				phones[i].getJobData(baos);
			}
			
			for (int i = 0; i < values.length; i++)
			{
				values[i].getJobData(baos);
			}
			
			baos.write(ByteConv.string2byteFixedLen(text, JOBS_SMSS_MAX_TEXT_LEN));
			baos.write(ByteConv.short2byte(encoding));
			baos.write(ByteConv.short2byte(maxRetries));
			baos.write(ByteConv.short2byte(maxLifetime));
			baos.write(ByteConv.short2byte(gsmValidityPeriod));
			baos.write(result1Format);
			baos.write(result2Format);
			baos.write(ByteConv.short2byte(rateMax));
			baos.write(ByteConv.short2byte(rateTime));
						
			// Pads the param block; the reader stops at rateTime and skips these.
			baos.write(new byte[JOBS_SMSS_RESERVED_BYTES_IN_V1]);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		
		BMXJobData element;
		
		// Passes the sender library id and the assembled param bytes to the inherited overload to
		// build the job element.
		element = getJobData(BMXJobList.LIBID_SMS_SENDER, baos.toByteArray());
		
		// The order here sets each object's index and must match the reads in setBMXJobData.
		element.addEIBAddressObject2(objEnable);
		element.addEIBAddressObject2(objStart);
		element.addEIBAddressObject2(objResult1);
		element.addEIBAddressObject2(objResult2);
		
		for (int i = 0; i < JOBS_SMSS_MAX_VALUES; i++)
		{
			element.addEIBAddressObject2(objInput[i]);
		}
		
		for (int i = 0; i < JOBS_SMSS_MAX_PHONES; i++)
		{
			element.addEIBAddressObject2(objPhones[i]);
		}
		
		for (int i = 0; i < JOBS_SMSS_RESERVED_EOS_IN_V1; i++)
		{
			element.addEIBAddressObject2(objReserved[i]);
		}
		
		return element;
	}

	public String getText()
	{
		return text;
	}

	public void setText(String text)
	{
		this.text = text;
	}

	public EIBAddressObject2 getObjEnable()
	{
		return objEnable;
	}

	public void setObjEnable(EIBAddressObject2 objEnable)
	{
		this.objEnable = objEnable;
	}

	public EIBAddressObject2 getObjStart()
	{
		return objStart;
	}

	public void setObjStart(EIBAddressObject2 objStart)
	{
		this.objStart = objStart;
	}

	public EIBAddressObject2 getObjResult1()
	{
		return objResult1;
	}

	public void setObjResult1(EIBAddressObject2 objResult1)
	{
		this.objResult1 = objResult1;
	}

	public EIBAddressObject2 getObjResult2()
	{
		return objResult2;
	}

	public void setObjResult2(EIBAddressObject2 objResult2)
	{
		this.objResult2 = objResult2;
	}

	public EIBAddressObject2 getObjInput(int index)
	{
		return objInput[index];
	}

	/**
	 * Index ranges from 0 to 7; any other value throws ArrayIndexOutOfBoundsException.
	 */
	public void setObjInput(int index, EIBAddressObject2 input)
	{
		this.objInput[index] = input;
	}

	public EIBAddressObject2 getObjPhone(int index)
	{
		return objPhones[index];
	}

	/**
	 * Index ranges from 0 to 3.
	 */
	public void setObjPhone(int index, EIBAddressObject2 phone)
	{
		this.objPhones[index] = phone;
	}

	/**
	 * Returns the stored instance, so changes to it appear in the next getJobData output.
	 */
	public BMXGSMPhone getPhone(int index)
	{
		return phones[index];
	}

	public BMXValueModel getValue(int index)
	{
		return values[index];
	}
	
}
