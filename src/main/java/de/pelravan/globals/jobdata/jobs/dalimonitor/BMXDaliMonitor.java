/*
 * Holds the settings of a DALI monitor job and converts them to and from the job's fixed-size
 * parameter block and its list of group objects. setBMXJobData walks the byte array with one
 * cursor, and getJobData writes the same layout in the same order, so the two methods must change
 * together. Titles, flags, the output mask and nine group-object fields are the shared state, and
 * the getters and setters change it between a read and a write. The no-argument constructor fills
 * default titles, which a later setBMXJobData overwrites.
 */
package de.pelravan.globals.jobdata.jobs.dalimonitor;

import com.google.gson.JsonObject;

import de.pelravan.globals.jobdata.BMXJobData;
import de.pelravan.globals.jobdata.BMXJobList;
import de.pelravan.globals.jobdata.jobs.BMXJobModel;
import de.pelravan.globals.knx.address.EIBAddressObject2;
import de.pelravan.globals.knx.datatype.DataType;
import de.pelravan.globals.utils.ByteConv;

import java.nio.charset.Charset;

public class BMXDaliMonitor extends BMXJobModel {
	
	public static final String      JOBS_DALI_DEFAULT_TITLE_ENCODING                                    = "UTF-8";
	/**
	 * Number of outputs; it sets the size of the title array and the number of 48-byte title slots
	 * in the parameter block, 64 × 48 = 3072 bytes.
	 */
	public static final int         JOBS_DALI_OUTPUTS                                                   = 64;
	/**
	 * Fixed slot width in bytes for each encoded title. A shorter title is followed by zero bytes,
	 * and a 48-byte title has no terminator.
	 */
	public static final int         JOBS_DALI_MAX_TITLE_LEN                                             = 48;
	public static final int         JOBS_DALI_VERSION1_JOB_RESERVED                                     = 128;
	/**
	 * Count of empty group objects appended after the nine real ones in getJobData; setBMXJobData
	 * reads only the first nine.
	 */
	public static final int         JOBS_DALI_VERSION1_EOS_RESERVED                                     = 4;
	
	// flags, version, request interval, gateway type, title encoding, titles, reserved, available mask
	public static final int         JOBS_DALI_PARAM_LENGTH                                              = 	        1 +
                                                                                                                1 +
                                                                                                                2 +
                                                                                                                1 +
                                                                                                                1 +
                                                                                                                JOBS_DALI_OUTPUTS * JOBS_DALI_MAX_TITLE_LEN +
                                                                                                                JOBS_DALI_VERSION1_JOB_RESERVED +
                                                                                                                8;
	
	public static final int        	JOBS_DALIMON_GW_TYPE_DGS11                                          = 1;
	public static final int			JOBS_DALI_DELAY_STATUS_FEEDBACK										= 0x1;
	
	/**
	 * Bit field in which only bit 0x1 (delayed status feedback) is read or changed here; it starts
	 * set.
	 */
	private byte                   flags                                                               = JOBS_DALI_DELAY_STATUS_FEEDBACK;
	private byte                   version                                                             = 1;
	private int                 	requestInterval													   = 3;
	private byte                   gwType                                                              = JOBS_DALIMON_GW_TYPE_DGS11;
	/**
	 * Stored and written back unchanged; titles are always decoded and encoded with UTF-8,
	 * whatever this byte holds.
	 */
	private byte                   titleEncoding                                                       = 1;
	private String[]    			outTitle 														   = new String[JOBS_DALI_OUTPUTS];
	/**
	 * One bit per output, with output 0 in the most significant bit; all 64 outputs start
	 * available.
	 */
	private long                 	outAvailable                                                        = 0xFFFFFFFFFFFFFFFFL;
	
	private EIBAddressObject2       objEnable;
	private EIBAddressObject2       objStartCheckAll;
	private EIBAddressObject2       objStartCheckOne;
	private EIBAddressObject2       objCurrentCheckIndex;
    private EIBAddressObject2       objResponseLamp;
    private EIBAddressObject2       objResponseBallast;
    private EIBAddressObject2       objStateLamp;
    private EIBAddressObject2       objStateBallast;
    private EIBAddressObject2       objDefectOut;
	
	public BMXDaliMonitor(BMXJobData jD)
	{
		// Runs the default constructor first, so every title slot holds a string before the block
		// is parsed.
		this();
		setBMXJobData(jD);
	}
	
	public BMXDaliMonitor()
	{
		// Default titles run from "#1: " to "#64: ", numbered from one.
		for(int i=0;i<JOBS_DALI_OUTPUTS;i++)
		outTitle[i] = new StringBuilder("#").append(i+1).append(": ").toString();
	}
	
	
	/**
	 * Parses the block in the order getJobData writes it: six header bytes, 64 title slots, 128
	 * skipped bytes, then the 8-byte mask at offset 3206. The param array must therefore hold at
	 * least 3214 bytes or indexing fails. Group objects 0 to 8 map to the nine object fields in a
	 * fixed order.
	 */
	public void setBMXJobData(BMXJobData jD)
	{
		super.setBMXJobData(jD);
		byte[] param = jD.getParam();
		int	ptr=0;
		flags = param[ptr++];
		version = param[ptr++];
		requestInterval	= ByteConv.byte2short(param, ptr);ptr+=2;
		gwType = param[ptr++];
		titleEncoding = param[ptr++];
		// One scratch buffer is reused for every title, but only its first len bytes are decoded,
		// so bytes left from a longer earlier title are ignored.
		byte[] buf = new byte[JOBS_DALI_MAX_TITLE_LEN];
		for(int i = 0; i < JOBS_DALI_OUTPUTS;i++)
		{
			int len = 0;
			// A title ends at the first zero byte or after 48 bytes. Either way the cursor then
			// advances a full slot, which keeps later slots aligned.
			while((len < JOBS_DALI_MAX_TITLE_LEN) && (param[ptr+len] != '\0'))
			{
				buf[len] = param[ptr+len];
				len++;
			}
			outTitle[i] = new String(buf,0,len,Charset.forName(JOBS_DALI_DEFAULT_TITLE_ENCODING));
			ptr+=JOBS_DALI_MAX_TITLE_LEN;
		}
		// skip reserved Version1 layout memory
		ptr+=JOBS_DALI_VERSION1_JOB_RESERVED;
		
		byte[] temp = new byte[8]; 
		System.arraycopy(param, ptr, temp, 0, 8);
		// The 8 mask bytes go through the DPT 29 codec to become the long mask.
		outAvailable = DataType.getDpt29().getValue(temp);ptr+=8;

		int obj = 0;
		objEnable =  jD.getEIBAddressObject2(obj++);
		objStartCheckAll =  jD.getEIBAddressObject2(obj++);
		objStartCheckOne =  jD.getEIBAddressObject2(obj++);
		objCurrentCheckIndex = jD.getEIBAddressObject2(obj++); 
        objResponseLamp = jD.getEIBAddressObject2(obj++);
        objResponseBallast = jD.getEIBAddressObject2(obj++);
        objStateLamp = jD.getEIBAddressObject2(obj++);
        objStateBallast = jD.getEIBAddressObject2(obj++);
        objDefectOut = jD.getEIBAddressObject2(obj++);
	}
	
	public BMXJobData getJobData()
	{
		// A new array is all zero, so every byte not written below is zero, including the reserved
		// space and title tails; that zero also ends each shorter title.
		byte[] params = new byte[JOBS_DALI_PARAM_LENGTH];
		int ptr = 0;
		params[ptr++] = (byte)(flags & 0xFF);
		params[ptr++] = (byte)(version & 0xFF);
		ByteConv.short2byte(params, ptr, requestInterval);ptr+=2;
		params[ptr++] = (byte)(gwType & 0xFF);
		params[ptr++] = (byte)(titleEncoding & 0xFF);
		for(int i = 0; i < JOBS_DALI_OUTPUTS;i++)
		{
			// A title longer than 48 encoded bytes is cut at 48 bytes and stored without a
			// terminator.
			byte[] buf = outTitle[i].getBytes(Charset.forName(JOBS_DALI_DEFAULT_TITLE_ENCODING));
			System.arraycopy(buf, 0, params, ptr, Math.min(buf.length, JOBS_DALI_MAX_TITLE_LEN));
			ptr+=JOBS_DALI_MAX_TITLE_LEN;
		}
		// skip reserved Version1 layout memory
		ptr+=JOBS_DALI_VERSION1_JOB_RESERVED;
		
		// Exactly 8 bytes of the encoded mask are copied into the last field, at offset 3206.
		byte[] temp = DataType.getDpt29().getData(Long.valueOf(outAvailable));
		System.arraycopy(temp, 0, params, ptr, 8);
		ptr+=8;

		BMXJobData element = getJobData(BMXJobList.LIBID_DALI_MONITOR, params);
		// The add order must match the indices 0 to 8 that setBMXJobData reads.
		element.addEIBAddressObject2(objEnable);
		element.addEIBAddressObject2(objStartCheckAll);
		element.addEIBAddressObject2(objStartCheckOne);
		element.addEIBAddressObject2(objCurrentCheckIndex);
        element.addEIBAddressObject2(objResponseLamp);
        element.addEIBAddressObject2(objResponseBallast);
        element.addEIBAddressObject2(objStateLamp);
        element.addEIBAddressObject2(objStateBallast);
        element.addEIBAddressObject2(objDefectOut);
		// Four empty objects pad the list to 13 entries.
		for(int i = 0; i < JOBS_DALI_VERSION1_EOS_RESERVED;i++)element.addEIBAddressObject2(new EIBAddressObject2(""));
		return element;
	}
	
	public JsonObject getJsonJobData()
	{
		return super.getJsonJobData();
	}
	public void setJsonJobData(JsonObject fromFile)
	{
		super.setJsonJobData(fromFile);
	}
	public String toString()
	{
		String sep = System.getProperty("line.separator");
		
		return new StringBuilder().append(super.toString()).append(sep).toString();
	}
	
	public boolean getDelayStatusFeedback() {
		// Example: flags 0x03 gives true, and flags 0x02 gives false.
		return (flags & JOBS_DALI_DELAY_STATUS_FEEDBACK) != 0 ? true : false;
	}
	public void setDelayStatusFeedback(boolean delayStatusFeedback) {
		if(delayStatusFeedback)
			flags |= JOBS_DALI_DELAY_STATUS_FEEDBACK;
		else
			flags &= ~JOBS_DALI_DELAY_STATUS_FEEDBACK;
	}
	public long getOutAvailable() {
		return outAvailable;
	}
	
	/**
	 * Tests bit 63 - index, so index 0 reads the top bit and index 63 the lowest.
	 */
	public boolean getOutAvailable(int index) {
		return (((outAvailable >> (63-index ))) & 0x1) != 0 ? true: false;
	}
	
	/**
	 * Example: setOutActive(1, false) clears bit 62, which turns 0xFFFFFFFFFFFFFFFF into
	 * 0xBFFFFFFFFFFFFFFF.
	 */
	public void setOutActive(int index, boolean active) {
		if (active) {
			outAvailable |= 1l << (63-index); 
		}else
		{
			outAvailable &= ~(1l<<(63-index));
		}
	}
	/**
	 * Returns the live array, so writes into it change the titles that getJobData will encode.
	 */
	public String[] getOutTitles()
	{
		return outTitle;
	}
	public String getOutTitle(int index) {
		return outTitle[index];
	}
	public void setOutTitle(int index, String title) {
		outTitle[index] = title;
	}

    public int getRequestInterval() {
        return requestInterval;
    }

    public void setRequestInterval(int requestInterval) {
        this.requestInterval = requestInterval;
    }

	public EIBAddressObject2 getObjEnable() {
		return objEnable;
	}
	public void setObjEnable(EIBAddressObject2 objEnable) {
		this.objEnable = objEnable;
	}
	public EIBAddressObject2 getObjStartCheckAll() {
		return objStartCheckAll;
	}
	public void setObjStartCheckAll(EIBAddressObject2 objStartCheckAll) {
		this.objStartCheckAll = objStartCheckAll;
	}
	public EIBAddressObject2 getObjStartCheckOne() {
		return objStartCheckOne;
	}
	public void setObjStartCheckOne(EIBAddressObject2 objStartCheckOne) {
		this.objStartCheckOne = objStartCheckOne;
	}
	public EIBAddressObject2 getObjCurrentCheckIndex() {
		return objCurrentCheckIndex;
	}
	public void setObjCurrentCheckIndex(EIBAddressObject2 objCurrentCheckIndex) {
		this.objCurrentCheckIndex = objCurrentCheckIndex;
	}
	public EIBAddressObject2 getObjResponseLamp() {
		return objResponseLamp;
	}
	public void setObjResponseLamp(EIBAddressObject2 objResponseLamp) {
		this.objResponseLamp = objResponseLamp;
	}
	public EIBAddressObject2 getObjResponseBallast() {
		return objResponseBallast;
	}
	public void setObjResponseBallast(EIBAddressObject2 objResponseBallast) {
		this.objResponseBallast = objResponseBallast;
	}
	public EIBAddressObject2 getObjStateLamp() {
		return objStateLamp;
	}
	public void setObjStateLamp(EIBAddressObject2 objStateLamp) {
		this.objStateLamp = objStateLamp;
	}
	public EIBAddressObject2 getObjStateBallast() {
		return objStateBallast;
	}
	public void setObjStateBallast(EIBAddressObject2 objStateBallast) {
		this.objStateBallast = objStateBallast;
	}
	public EIBAddressObject2 getObjDefectOut() {
		return objDefectOut;
	}
	public void setObjDefectOut(EIBAddressObject2 objDefectOut) {
		this.objDefectOut = objDefectOut;
	}
	
	
}
