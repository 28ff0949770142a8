/*
 * Holds the configuration of a pulse counter job and converts it to and from the BMXJobData form.
 * setBMXJobData decodes a fixed-order parameter byte array into the scalar fields and takes
 * fourteen address objects from the data's own list by index. getJobData writes the same fields
 * back in the same order and appends the address objects in the same sequence, so that the two
 * methods round-trip. Between these two calls, callers change the settings through the accessors,
 * including the bitmask helpers for flags and trigger.
 */
package de.pelravan.globals.jobdata.jobs.pulsecounter;

import de.pelravan.globals.jobdata.BMXJobData;
import de.pelravan.globals.jobdata.BMXJobList;
import de.pelravan.globals.jobdata.jobs.BMXJobModel;
import de.pelravan.globals.knx.address.EIBAddressObject2;
import de.pelravan.globals.utils.ByteConv;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

/**
 * Keeps one job's settings in plain fields, and creates a new BMXJobData on each call to
 * getJobData instead of editing the one it was loaded from.
 */
public class BMXPulseCounter extends BMXJobModel {

	// Konstanten
	// ----------------------------------------------------------------------------
	public static final int JOBS_PCOUNTER_ACTUAL_VERSION       	=1;

	/**
	 * Size of the zero-filled block that follows the last parameter field in the byte array; the
	 * reader skips exactly this many bytes.
	 */
	public static final int JOBS_PCOUNTER_VERSION1_JOB_RESERVED	=(128);
	/**
	 * Number of empty address objects appended after the fourteen real ones when serializing.
	 */
	public static final int JOBS_PCOUNTER_VERSION1_EOS_RESERVED	=(8);
	/**
	 * Equals the number of address objects that setBMXJobData reads and getJobData writes, counted
	 * one by one.
	 */
	public static final int JOBS_PCOUNTER_OBMAX					=(14);

	public static final int JOBS_PCOUNTER_FLAGS_ALLOW_SET_MAIN		=1; /* Zählerstand per EIS-Objekt setzen */
	
	/**
	 * The union of all defined flag bits, currently only the set-main bit.
	 */
	public static final int JOBS_COUNTER_FLAGS_ALL					=JOBS_PCOUNTER_FLAGS_ALLOW_SET_MAIN;
	
	/**
	 * Single-bit masks meant to be combined in the trigger byte and tested with getTrigger.
	 */
	public static final int JOBS_PCOUNTER_TRIGGER_MAIN_PERIODIC	=0x01; /* Hauptzähler kommt periodisch */
	public static final int JOBS_PCOUNTER_TRIGGER_TRIP_PERIODIC	=0x02; /* Trip-Zähler kommt periodisch */
	public static final int JOBS_PCOUNTER_TRIGGER_MAIN_CHANGE	=0x04; /* Hauptzähler kommt bei Änderung */
	public static final int JOBS_PCOUNTER_TRIGGER_TRIP_CHANGE	=0x08; /* Trip-Zähler kommt bei Änderung */

	/**
	 * Values stored whole in inputSelect, not as bits.
	 */
	public static final int JOBS_PCOUNTER_INPUT_INTERNAL			=0;
	public static final int JOBS_PCOUNTER_INPUT_S0_1				=1;
	public static final int JOBS_PCOUNTER_INPUT_S0_2				=2;
	public static final int JOBS_PCOUNTER_INPUT_S0_3				=3;
	public static final int JOBS_PCOUNTER_INPUT_S0_4				=4;
	public static final int JOBS_PCOUNTER_INPUT_POT				=5;
 	


	// ----------------------------------------------------------------------------

	private int  version=JOBS_PCOUNTER_ACTUAL_VERSION;
	/**
	 * Bitmask of JOBS_PCOUNTER_FLAGS_* values, stored as one byte, so only its low 8 bits survive
	 * serialization.
	 */
	private int  flags;
	/**
	 * Bitmask of JOBS_PCOUNTER_TRIGGER_* values, also serialized as a single byte.
	 */
	private int  trigger;
	private int  inputSelect;
	private int  prescaler;
	/**
	 * Stored in the four-byte slot of the parameter array.
	 */
	private int  tripPreset;
	private int  mainEis;
	private int  tripEis;
	private int  mainValueEis;
	private int  tripValueEis;
	private int  mainInterval;
	private int  tripInterval;
	/**
	 * Four float fields, each stored as four bytes in the order main factor, main offset, trip
	 * factor, trip offset.
	 */
	private float mainValueFactor;
	private float mainValueOffset;
	private float tripValueFactor;
	private float tripValueOffset;
	private int watchdogInterval;
	
    // ---------------------------------------------
	// EIS-Objekte
	private EIBAddressObject2 objEnable;
	/**
	 * The address objects are stored by position, not by name: the order of these assignments in
	 * setBMXJobData and of the add calls in getJobData must stay the same.
	 */
	private EIBAddressObject2 objReqCnt;
	private EIBAddressObject2 objMainCnt;
	private EIBAddressObject2 objTripCnt;
	private EIBAddressObject2 objMainValue;
	private EIBAddressObject2 objTripValue;
	private EIBAddressObject2 objMainOvfl;
	private EIBAddressObject2 objTripOvfl;
	private EIBAddressObject2 objTripDirection;
	private EIBAddressObject2 objTripReset;
	private EIBAddressObject2 objTripStop;
	private EIBAddressObject2 objWatchdog;
	private EIBAddressObject2 objPulseInput;
	private EIBAddressObject2 objMainSet;

    // ---------------------------------------------

	public BMXPulseCounter(BMXJobData data) {
        // Runs the no-argument constructor first, so the default version is in place before
        // setBMXJobData overwrites it from the data.
        this();
        this.setBMXJobData(data);
    }

	/**
	 * Leaves every field at zero and every address object null, except version, which starts at
	 * JOBS_PCOUNTER_ACTUAL_VERSION.
	 */
	public BMXPulseCounter() {
    }
	
	@Override
	public void setBMXJobData(BMXJobData data) {
		// The superclass copy comes first, so inherited state is set before this class decodes its
		// own part.
		super.setBMXJobData(data);
        // Reads at fixed offsets with no length check, so the array must hold at least 37 bytes of
        // fields.
        byte[] param=data.getParam();
		int ptr=0;
		// Masking with 0xFF reads the byte as unsigned: a stored 0xF0 gives 240, not -16.
		this.version = (int)param[ptr++] & 0xFF;
		this.flags = (int)param[ptr++] & 0xFF;
		trigger = (int)param[ptr++] & 0xFF;
		// Each short field moves ptr by 2: inputSelect sits at offsets 3 and 4, and prescaler at
		// offsets 5 and 6.
		inputSelect = ByteConv.byte2short(param, ptr);
		ptr+=2;
		prescaler = ByteConv.byte2short(param, ptr);
		ptr+=2;
		// Four bytes at offsets 7 to 10, followed by the four one-byte EIS values at offsets 11 to
		// 14.
		tripPreset = ByteConv.byte2long(param, ptr);
		ptr+=4;
		mainEis = (int)param[ptr++] & 0xFF;
		tripEis = (int)param[ptr++] & 0xFF;
		mainValueEis = (int)param[ptr++] & 0xFF;
		tripValueEis = (int)param[ptr++] & 0xFF;
		mainInterval = ByteConv.byte2short(param, ptr);
		ptr+=2;
		tripInterval = ByteConv.byte2short(param, ptr);
		ptr+=2;
		// The floats start at offset 19, after the two intervals at offsets 15 to 18.
		mainValueFactor = ByteConv.byte2float(param, ptr);
		ptr+=4;
		mainValueOffset = ByteConv.byte2float(param, ptr);
		ptr+=4;
		tripValueFactor = ByteConv.byte2float(param, ptr);
		ptr+=4;
		tripValueOffset = ByteConv.byte2float(param, ptr);
		ptr+=4;
		// The watchdog interval sits at offsets 35 and 36, which leaves ptr at 37 before the
		// reserved block moves it to 165.
		watchdogInterval = ByteConv.byte2short(param, ptr);
		ptr+=2;
		
		// reserved
		ptr+=JOBS_PCOUNTER_VERSION1_JOB_RESERVED;

		// Address objects come from the data's separate list, not from param; indices 0 to 13 are
		// read, and any trailing placeholders are ignored.
		int obj=0;
		this.objEnable = data.getEIBAddressObject2(obj++);
		this.objReqCnt = data.getEIBAddressObject2(obj++);
		this.objMainCnt = data.getEIBAddressObject2(obj++);
		this.objTripCnt = data.getEIBAddressObject2(obj++);
		this.objMainValue = data.getEIBAddressObject2(obj++);
		this.objTripValue = data.getEIBAddressObject2(obj++);
		this.objMainOvfl = data.getEIBAddressObject2(obj++);
		this.objTripOvfl = data.getEIBAddressObject2(obj++);
		this.objTripDirection = data.getEIBAddressObject2(obj++);
		this.objTripReset = data.getEIBAddressObject2(obj++);
		this.objTripStop = data.getEIBAddressObject2(obj++);
		this.objWatchdog = data.getEIBAddressObject2(obj++);
		this.objPulseInput = data.getEIBAddressObject2(obj++);
		this.objMainSet = data.getEIBAddressObject2(obj++);
		
	}
	
	/**
	 * Serializes in exactly the order setBMXJobData reads, so a change to one method must be made
	 * to the other.
	 */
	@Override
	public BMXJobData getJobData() {
		ByteArrayOutputStream baos=new ByteArrayOutputStream();
		try {
			// ByteArrayOutputStream.write(int) keeps only the low 8 bits, so version, flags,
			// trigger and the EIS values are cut to one byte.
			baos.write(this.version);
			baos.write(this.flags);
			baos.write(this.trigger);
			// The reader advances 2 bytes per short and 4 per long or float, so these ByteConv
			// results must have those lengths for the layout to line up.
			baos.write(ByteConv.short2byte(this.inputSelect));
			baos.write(ByteConv.short2byte(this.prescaler));
			baos.write(ByteConv.long2byte(this.tripPreset));
			baos.write(this.mainEis);
			baos.write(this.tripEis);
			baos.write(this.mainValueEis);
			baos.write(this.tripValueEis);
			baos.write(ByteConv.short2byte(this.mainInterval));
			baos.write(ByteConv.short2byte(this.tripInterval));

			baos.write(ByteConv.float2byte(this.mainValueFactor));
			baos.write(ByteConv.float2byte(this.mainValueOffset));
			baos.write(ByteConv.float2byte(this.tripValueFactor));
			baos.write(ByteConv.float2byte(this.tripValueOffset));

			baos.write(ByteConv.short2byte(this.watchdogInterval));
			// A fresh array is zero-filled, so the reserved block is written as 128 zero bytes.
			baos.write(new byte[JOBS_PCOUNTER_VERSION1_JOB_RESERVED]);

		} catch (IOException e) {
			// A failure here is only printed, and the method goes on with whatever bytes were
			// written.
			e.printStackTrace();
		}
		// With 2-byte shorts and 4-byte longs and floats, this prints 37 + 128 = 165.
		System.out.println("Parameter size: "+baos.size());
		
		// Wraps the parameter bytes under the pulse counter library id in a new job data element,
		// to which the address objects are then attached.
		BMXJobData element = getJobData(BMXJobList.LIBID_PULSE_COUNTER,baos.toByteArray());
        // Appended in the same order setBMXJobData reads them, so that index 0 is objEnable and
        // index 13 is objMainSet.
        element.addEIBAddressObject2(objEnable);
        element.addEIBAddressObject2(objReqCnt);
        element.addEIBAddressObject2(objMainCnt);
        element.addEIBAddressObject2(objTripCnt);
        element.addEIBAddressObject2(objMainValue);
        element.addEIBAddressObject2(objTripValue);
        element.addEIBAddressObject2(objMainOvfl);
        element.addEIBAddressObject2(objTripOvfl);
        element.addEIBAddressObject2(objTripDirection);
        element.addEIBAddressObject2(objTripReset);
        element.addEIBAddressObject2(objTripStop);
        element.addEIBAddressObject2(objWatchdog);
        element.addEIBAddressObject2(objPulseInput);
        element.addEIBAddressObject2(objMainSet);
        // Pads the list with eight objects built from an empty string, so the written list holds
        // 14 + 8 = 22 entries.
        for (int i=0;i<JOBS_PCOUNTER_VERSION1_EOS_RESERVED;i++) {
        	element.addEIBAddressObject2(new EIBAddressObject2(""));
        }
		return element;
	}

	/**
	 * Shows only the inherited text, the flags value and the enable address, which is blank when
	 * objEnable is null.
	 */
	@Override
	public String toString() {
		String sep=System.getProperty("line.separator");
		String result="";
		result+=super.toString()+sep;
		
		result+="Flags: \t"	+ this.flags +"\n";
		
		result+="enable: \t" + (objEnable != null ? objEnable.getAddressObjectAsString() : "") +"\n";

		return result;
	}

	public int getFlags() {
		return flags;
	}

	public void setFlags(int flags) {
		this.flags = flags;
	}

	/**
	 * Sets or clears the bits of f: with flags = 0b101, setFlag(1, false) gives 0b100, and
	 * setFlag(2, true) then gives 0b110.
	 */
	public void setFlag(int f,boolean set) {
		flags = set?flags|f:flags & ~f;
	}
	/**
	 * True when any bit of f is set in flags, so a mask of several bits does not require all of
	 * them.
	 */
	public boolean getFlag(int f) {
		if ((flags & f) > 0)
			return true;
		else
			return false;
	}
	
	/**
	 * Works like setFlag, but on the trigger byte, with the JOBS_PCOUNTER_TRIGGER_* masks.
	 */
	public void setTrigger(int t,boolean set) {
		trigger = set?trigger|t:trigger & ~t;
	}
	/**
	 * Any overlap between t and trigger gives true, as in getFlag.
	 */
	public boolean getTrigger(int t) {
		if ((trigger & t) > 0)
			return true;
		else
			return false;
	}

	/**
	 * Expected to hold one of the JOBS_PCOUNTER_INPUT_* values and is serialized as a short.
	 */
	public int getInputSelect() {
		return inputSelect;
	}

	public void setInputSelect(int inputSelect) {
		this.inputSelect = inputSelect;
	}

	public int getPrescaler() {
		return prescaler;
	}

	public void setPrescaler(int prescaler) {
		this.prescaler = prescaler;
	}

	/**
	 * The value comes from, and is written back to, the four-byte slot at offsets 7 to 10.
	 */
	public int getTripPreset() {
		return tripPreset;
	}

	public void setTripPreset(int tripPreset) {
		this.tripPreset = tripPreset;
	}
	
    public int getMainEis() {
        return mainEis;
    }

    public void setMainEis(int eis) {
        this.mainEis = eis;
    }

    public int getTripEis() {
        return tripEis;
    }

    public void setTripEis(int eis) {
        this.tripEis = eis;
    }

    public int getMainValueEis() {
        return mainValueEis;
    }

    public void setMainValueEis(int eis) {
        this.mainValueEis = eis;
    }
	
    public int getTripValueEis() {
        return tripValueEis;
    }

    public void setTripValueEis(int eis) {
        this.tripValueEis = eis;
    }
	
	public int getMainInterval() {
		return mainInterval;
	}

	public void setMainInterval(int mainInterval) {
		this.mainInterval = mainInterval;
	}

	public int getTripInterval() {
		return tripInterval;
	}

	public void setTripInterval(int tripInterval) {
		this.tripInterval = tripInterval;
	}

	/**
	 * The four float accessors map one to one onto the four-byte slots at offsets 19 to 34.
	 */
	public float getMainValueFactor() {
		return mainValueFactor;
	}

	public void setMainValueFactor(float mainValueFactor) {
		this.mainValueFactor = mainValueFactor;
	}

	public float getMainValueOffset() {
		return mainValueOffset;
	}

	public void setMainValueOffset(float mainValueOffset) {
		this.mainValueOffset = mainValueOffset;
	}

	public float getTripValueFactor() {
		return tripValueFactor;
	}

	public void setTripValueFactor(float tripValueFactor) {
		this.tripValueFactor = tripValueFactor;
	}

	public float getTripValueOffset() {
		return tripValueOffset;
	}

	public void setTripValueOffset(float tripValueOffset) {
		this.tripValueOffset = tripValueOffset;
	}

	public int getWatchdogInterval() {
		return watchdogInterval;
	}

	public void setWatchdogInterval(int watchdogInterval) {
		this.watchdogInterval = watchdogInterval;
	}
	
	/**
	 * The address-object accessors replace references only; getJobData adds whatever objects are
	 * held at the time it is called.
	 */
	public EIBAddressObject2 getObjEnable() {
		return objEnable;
	}

	public void setObjEnable(EIBAddressObject2 objEnable) {
		this.objEnable = objEnable;
	}

	public EIBAddressObject2 getObjReqCnt() {
		return objReqCnt;
	}

	public void setObjReqCnt(EIBAddressObject2 objReqCnt) {
		this.objReqCnt = objReqCnt;
	}

	public EIBAddressObject2 getObjMainCnt() {
		return objMainCnt;
	}

	public void setObjMainCnt(EIBAddressObject2 objMainCnt) {
		this.objMainCnt = objMainCnt;
	}

	public EIBAddressObject2 getObjTripCnt() {
		return objTripCnt;
	}

	public void setObjTripCnt(EIBAddressObject2 objTripCnt) {
		this.objTripCnt = objTripCnt;
	}

	public EIBAddressObject2 getObjMainValue() {
		return objMainValue;
	}

	public void setObjMainValue(EIBAddressObject2 objMainValue) {
		this.objMainValue = objMainValue;
	}

	public EIBAddressObject2 getObjTripValue() {
		return objTripValue;
	}

	public void setObjTripValue(EIBAddressObject2 objTripValue) {
		this.objTripValue = objTripValue;
	}

	public EIBAddressObject2 getObjMainOvfl() {
		return objMainOvfl;
	}

	public void setObjMainOvfl(EIBAddressObject2 objMainOvfl) {
		this.objMainOvfl = objMainOvfl;
	}

	public EIBAddressObject2 getObjTripOvfl() {
		return objTripOvfl;
	}

	public void setObjTripOvfl(EIBAddressObject2 objTripOvfl) {
		this.objTripOvfl = objTripOvfl;
	}

	public EIBAddressObject2 getObjTripDirection() {
		return objTripDirection;
	}

	public void setObjTripDirection(EIBAddressObject2 objTripDirection) {
		this.objTripDirection = objTripDirection;
	}

	public EIBAddressObject2 getObjTripReset() {
		return objTripReset;
	}

	public void setObjTripReset(EIBAddressObject2 objTripReset) {
		this.objTripReset = objTripReset;
	}

	public EIBAddressObject2 getObjTripStop() {
		return objTripStop;
	}

	public void setObjTripStop(EIBAddressObject2 objTripStop) {
		this.objTripStop = objTripStop;
	}

	public EIBAddressObject2 getObjWatchdog() {
		return objWatchdog;
	}

	public void setObjWatchdog(EIBAddressObject2 objWatchdog) {
		this.objWatchdog = objWatchdog;
	}

	public EIBAddressObject2 getObjPulseInput() {
		return objPulseInput;
	}

	public void setObjPulseInput(EIBAddressObject2 objPulseInput) {
		this.objPulseInput = objPulseInput;
	}

	public EIBAddressObject2 getObjMainSet() {
		return objMainSet;
	}

	public void setObjMainSet(EIBAddressObject2 objMainSet) {
		this.objMainSet = objMainSet;
	}

}
