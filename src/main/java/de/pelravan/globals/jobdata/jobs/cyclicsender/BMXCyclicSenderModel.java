package de.pelravan.globals.jobdata.jobs.cyclicsender;

import de.pelravan.globals.jobdata.BMXJobData;
import de.pelravan.globals.jobdata.BMXJobList;
import de.pelravan.globals.jobdata.jobs.BMXJobModel;
import de.pelravan.globals.knx.address.EIBAddressObject2;
import de.pelravan.globals.utils.ByteConv;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

/**
 * Model for the BMXCyclicSender Parameter Area
 */
public class BMXCyclicSenderModel extends BMXJobModel {

    /** Constants for version number */
    public static final int JOBS_CSENDER_ACTUAL_VERSION = 1;
    /**
     * Length of the output data area, and of the zero area that getJobData appends after it.
     */
    public static final int JOBS_CSENDER_VERSION1_JOB_RESERVED = 16;
    /**
     * Reserved objects follow the three used ones, so 3 + 1 gives JOBS_CSENDER_OBMAX of 4.
     */
    public static final int JOBS_CSENDER_VERSION1_EOS_RESERVED = 1;

    /** Constants for Object IDs */
    public static final int JOBS_CSENDER_OBMAX = 4;

    /** Constants for Flags */
    public static final int JOBS_CSENDER_FLAG_SLOW_START = 0x01;
    public static final int JOBS_CSENDER_FLAG_EIS1_TOGGLE = 0x02; // Send 1 then 0 on every send
    public static final int JOBS_CSENDER_FLAG_VALUE_READ = 0x04; // Read initial value from EOS-object instead of using
                                                                 // preset data
    public static final int JOBS_CSENDER_FLAG_ONE_SHOT_START = 0x08; // Just send one time after next start, then
                                                                     // automatically deactivate
    public static final int JOBS_CSENDER_FLAG_MIN_SATURATE = 0x10; // Keep at minimum value
    public static final int JOBS_CSENDER_FLAG_MAX_SATURATE = 0x20; // Keep at maximum value
    public static final int JOBS_CSENDER_FLAG_ONE_SHOT_ENABLE = 0x40; // Don't wait for cyclic enable messge to start,
                                                                      // just send on object

    /**
     * The objectID (Logiccal ID of each used object) 1 bit
     */
    private EIBAddressObject2 objEnable;
    /** The objectID for the output 4 Bytes */
    private EIBAddressObject2 objOutput;
    /** The objectID for the interval 2 Bytes */
    private EIBAddressObject2 objInterval;
    /** Reserved Expansion Areas */
    private EIBAddressObject2[] objReserved = new EIBAddressObject2[JOBS_CSENDER_VERSION1_EOS_RESERVED];

    /** Variables to store persistent data */
    /** Version */
    private int version = JOBS_CSENDER_ACTUAL_VERSION;
    /** Flag DWORD */
    private int flags;
    /** The EIS for output */
    private int eisOutput;
    /** The EIS for interval */
    private int eisInterval;
    /** The presetted cyclic interval value */
    private int interval;
    /** The minimum allowed cyclic interval value */
    private int minInterval;
    /** The maximum allowed cyclic interval value */
    private int maxInterval;
    /**
     * The presetted output value (Submitted on every cyclic interval)
     */
    private byte[] data;

    public BMXCyclicSenderModel(BMXJobData jobdata) {
        // data must exist before setBMXJobData runs, because the parser copies into it.
        data = new byte[JOBS_CSENDER_VERSION1_JOB_RESERVED];
        setBMXJobData(jobdata);
    }

    public BMXCyclicSenderModel() {
        data = new byte[JOBS_CSENDER_VERSION1_JOB_RESERVED];
    }

    /**
     * Returns the state of a dedicated bit from the flag
     * 
     * @param flag flag from the "flags"-Constant
     * @return true if bit is set, false if cleared
     */
    public boolean getFlag(int flag) {
        // With a multi-bit mask this returns true if any of the bits is set.
        if ((flags & flag) != 0)
            return true;
        else
            return false;
    }

    /**
     * Sets a dedicated flag inside a dword
     * 
     * @param flag The flag itself
     * @param active set true to activate the state, false to deactivate
     */
    public void setFlag(int flag, boolean active) {
        // Clearing first makes the result independent of the bit's previous state.
        flags &= ~flag; // set bit to 0

        if (active)
            flags |= flag; // Set the bit
    }

    public int getVersion() {
        return version;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    public int getEisOutput() {
        return eisOutput;
    }

    public void setEisOutput(int eisOutput) {
        this.eisOutput = eisOutput;
    }

    public int getEisInterval() {
        return eisInterval;
    }

    public void setEisInterval(int eisInterval) {
        this.eisInterval = eisInterval;
    }

    public int getInterval() {
        return interval;
    }

    public void setInterval(int interval) {
        this.interval = interval;
    }

    public int getMinInterval() {
        return minInterval;
    }

    public void setMinInterval(int minInterval) {
        this.minInterval = minInterval;
    }

    public int getMaxInterval() {
        return maxInterval;
    }

    public void setMaxInterval(int maxInterval) {
        this.maxInterval = maxInterval;
    }

    /**
     * Returns the live array, so changes to it are written by getJobData.
     */
    public byte[] getData() {
        return data;
    }

    public void setData(byte[] data) {
        // Always a fresh 16-byte array. Shorter input is zero-padded, while longer or null input
        // makes arraycopy throw.
        this.data = new byte[JOBS_CSENDER_VERSION1_JOB_RESERVED];
        System.arraycopy(data, 0, this.data, 0, data.length);
    }

    public void setObjEnable(EIBAddressObject2 objEnable) {
        this.objEnable = objEnable;
    }

    public EIBAddressObject2 getObjEnable() {
        return objEnable;
    }

    public void setObjOutput(EIBAddressObject2 objOutput) {
        this.objOutput = objOutput;
    }

    public EIBAddressObject2 getObjOutput() {
        return objOutput;
    }

    public void setObjInterval(EIBAddressObject2 objInterval) {
        this.objInterval = objInterval;
    }

    public EIBAddressObject2 getObjInterval() {
        return objInterval;
    }

    @Override
    public void setBMXJobData(BMXJobData data) {
        super.setBMXJobData(data);
        byte[] param = data.getParam();
        
        // Read order is version, flags, output EIS and interval EIS (1 byte each), then interval,
        // min and max (2 bytes each), then 16 data bytes. That makes 4 + 6 + 16 = 26 bytes
        // consumed.
        int ptr = 0;
        version = param[ptr++];
        flags = param[ptr++];
        eisOutput = param[ptr++];
        eisInterval = param[ptr++];
        interval = ByteConv.byte2short(param, ptr);
        ptr += 2;
        minInterval = ByteConv.byte2short(param, ptr);
        ptr += 2;
        maxInterval = ByteConv.byte2short(param, ptr);
        ptr += 2;

        // A parameter shorter than 26 bytes makes this copy throw, and any bytes after the first
        // 26 are ignored.
        System.arraycopy(param, ptr, this.data, 0, this.data.length);

        // Object slots 0 to 2 are enable, output and interval. Reserved objects follow from slot
        // 3.
        objEnable = data.getEIBAddressObject2(0);
        objOutput = data.getEIBAddressObject2(1);
        objInterval = data.getEIBAddressObject2(2);
    
        for (int i = 0;i<objReserved.length;i++)
            objReserved[i] = data.getEIBAddressObject2(3+i);        
    }

    @Override
    public BMXJobData getJobData() {
        final ByteArrayOutputStream baos = new ByteArrayOutputStream();
        try {
            baos.write(version);
            // Only the low 8 bits of flags are written, so every flag must fit in 0x01 to 0x80.
            baos.write(flags);
            baos.write(eisOutput);
            baos.write(eisInterval);
            baos.write(ByteConv.short2byte(interval));
            baos.write(ByteConv.short2byte(minInterval));
            baos.write(ByteConv.short2byte(maxInterval));
            baos.write(data);
            // Appends 16 zero bytes that setBMXJobData never reads, making the block 42 bytes.
            // Reading it back still yields the same fields.
            baos.write(new byte[JOBS_CSENDER_VERSION1_JOB_RESERVED]);
        }
        catch (IOException e){
            e.printStackTrace();
        }

        final BMXJobData element = getJobData(BMXJobList.LIBID_CYCLIC_SENDER, baos.toByteArray());
        element.addEIBAddressObject2(objEnable);
        element.addEIBAddressObject2(objOutput);
        element.addEIBAddressObject2(objInterval);
        // Reserved objects are written back so the object count stays at JOBS_CSENDER_OBMAX.
        for (EIBAddressObject2 obj : objReserved)
            element.addEIBAddressObject2(obj);
        return element;
    }

    @Override
    public String toString() {
        final String sep = System.getProperty("line.separator");
        String str = super.toString() + sep;
        str += "Object Enable: " + objEnable.getAddressObjectAsString() + sep;
        str += "Object Output: " + objOutput.getAddressObjectAsString() + sep;

        return str;
    }

}
