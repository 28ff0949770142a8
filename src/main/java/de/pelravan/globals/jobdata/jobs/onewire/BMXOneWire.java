package de.pelravan.globals.jobdata.jobs.onewire;

import de.pelravan.globals.jobdata.BMXJobData;
import de.pelravan.globals.jobdata.BMXJobList;
import de.pelravan.globals.jobdata.jobs.BMXJobModel;
import de.pelravan.globals.knx.address.EIBAddressObject2;
import de.pelravan.globals.utils.ByteConv;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;

/**
 * Job model for the 1-Wire job. It holds up to JOBS_OW_DEVICE_COUNT devices and converts them to
 * and from a BMXJobData.
 */
public class BMXOneWire extends BMXJobModel{

	public static final int JOBS_OW_DEVICE_COUNT = 8; 	//!< number of devices
	public static final int JOBS_OW_VERSION1_EOS_RESERVED = 12;	//!< reserved end objects version 1
	public static final int JOBS_OW_OBMAX = 29; //!< Max number of end objects

	public static final int JOBS_OW_FLAGS_NONE =  0;
	public static final int JOBS_OW_FLAGS_ALL =  0 ;

	public static final int JOBS_OW_ACTUAL_VERSION =  1;


	public static final int JOBS_OW_VERSION1_DEVICE_RESERVED =  32;	//!< reserved bytes per device version 1
	public static final int JOBS_OW_VERSION1_JOB_RESERVED =  128; //!< reserved bytes per job version 1

	public static final int JOBS_OW_DEFAULT_POLL_INTERVAL =  (20);

	// device flags
	public static final int JOBS_OW_DEVICE_FLAG_CYCLIC_PRESENCE =  0x01;  //!< issue the present-bits every poll cycle

	// values for the device format field
	public static final int JOBS_OW_DEVICE_FORMAT_PRESENCE  =  1;
	public static final int JOBS_OW_DEVICE_FORMAT_TEMPERATURE  =  2;
	public static final int JOBS_OW_DEVICE_FORMAT_HUMIDITY_HIH3600  =  3;
	public static final int JOBS_OW_DEVICE_FORMAT_HUMIDITY_HIH4000  =  4;
	public static final int JOBS_OW_DEVICE_FORMAT_HUMIDITY_HTM1735  =  5;
	public static final int JOBS_OW_DEVICE_FORMAT_PRESSURE_B1R1A  =  6;
	public static final int JOBS_OW_DEVICE_FORMAT_ILLUMINANCE_S3R1A =  7;
	public static final int JOBS_OW_DEVICE_FORMAT_VAD =  8;
	public static final int JOBS_OW_DEVICE_FORMAT_VDD =  9;
	public static final int JOBS_OW_DEVICE_FORMAT_VIS =  10;
	public static final int JOBS_OW_DEVICE_FORMAT_HUMIDITY =  11;
	public static final int JOBS_OW_DEVICE_FORMAT_DEWPOINT_EDS0068 =  12;
	public static final int JOBS_OW_DEVICE_FORMAT_HEAT_INDEX_EDS0068 =  13;
	public static final int JOBS_OW_DEVICE_FORMAT_HUMIDEX_EDS0068 =  14;
	public static final int JOBS_OW_DEVICE_FORMAT_HUMIDITY_EDS0068 =  15;
	public static final int JOBS_OW_DEVICE_FORMAT_INHG_EDS0068 =  16;
	public static final int JOBS_OW_DEVICE_FORMAT_LIGHT_EDS0068 =  17;
	public static final int JOBS_OW_DEVICE_FORMAT_PRESSURE_EDS0068 =  18;
	public static final int JOBS_OW_DEVICE_FORMAT_TEMPERATURE_EDS0068 =  19;

	private int flags;
	private int version = 1;
	private int devCount;
	private ArrayList<BMXOneWireDevice> devices = new ArrayList<BMXOneWireDevice>(JOBS_OW_DEVICE_COUNT);

	
	//addressObject1
	private EIBAddressObject2 objEnable; //A 
	
	//******* Konstruktoren

	public static long invertLong( long in )
	{
	  // Reverses the order of the low six bytes; the top two input bytes are dropped. For example,
	  // 0x112233445566 gives 0x665544332211.
	  return  (in & 0xFFL) << 40  |
			  (in >> 8 & 0xFFL) << 32 |
			  (in >> 16 & 0xFFL) << 24|
			  (in >> 24 & 0xFFL) << 16|
			  (in >> 32 & 0xFFL) << 8 |
			  (in >> 40 & 0xFFL) ;
	}

	public BMXOneWire(BMXJobData jobsData) {
		this();
		setBMXJobData(jobsData);
	}

	/**
	 * All eight devices are created up front, so the parser and getDevice can index 0..7 without
	 * adding entries.
	 */
	public BMXOneWire() {

		//init devices.
		for (int i=0; i<JOBS_OW_DEVICE_COUNT; i++) {
			devices.add(new BMXOneWireDevice());
		}
	}

	/**
	 * @param jobsData the jobsData to set
	 */
	@Override
	public void setBMXJobData(BMXJobData jobsData) {
		super.setBMXJobData(jobsData);

		//Param
		byte[] param = jobsData.getParam();
		int ptr = 0x00;

		// The header is three unsigned bytes: flags, version and device count.
		flags = param[ptr++] & 0xFF;;
		version = param[ptr++] & 0xFF;
		devCount = param[ptr++] & 0xFF;

		// Only the first devCount device blocks are read; the rest keep their current values. A
		// devCount above 8 makes getDevice throw.
		for (int i=0; i<devCount; i++) {
			BMXOneWireDevice dev = getDevice(i);
			dev.flags = param[ptr++] & 0xFF;
			dev.format = param[ptr++] & 0xFF;
			dev.eisAbsent = param[ptr++] & 0xFF;
			dev.eisPresent = param[ptr++] & 0xFF;
			dev.dataAbsent = param[ptr++] & 0xFF;
			dev.dataPresent = param[ptr++] & 0xFF;
			dev.family = param[ptr++] & 0xFF;
			// Each device block is 7 single bytes, a 2-byte skipCount and an 8-byte id, followed
			// by 32 reserved bytes: 49 bytes in all.
			dev.skipCount = ByteConv.byte2short(param, ptr);
			ptr += 2;
			dev.id = ByteConv.byte2long64(param, ptr);
			ptr += 8;

			// The reserved bytes are skipped so the next device block starts at the right offset.
			ptr += JOBS_OW_VERSION1_DEVICE_RESERVED;
		}
		ptr += JOBS_OW_VERSION1_JOB_RESERVED;

		//EIBAddressObjects
		int obj = 0;
		objEnable = jobsData.getEIBAddressObject2(obj++); //A

		// Object layout: enable at 0, absent objects at 1..8, present objects at 9..16 and 12
		// reserved slots after that. This gives 29 objects, JOBS_OW_OBMAX. Device i uses indexes
		// 1+i and 9+i.
		for (int i=0; i<JOBS_OW_DEVICE_COUNT; i++) {
			BMXOneWireDevice dev = getDevice(i);
			dev.objAbsent = jobsData.getEIBAddressObject2(obj);
			dev.objPresent = jobsData.getEIBAddressObject2(obj+JOBS_OW_DEVICE_COUNT);
			obj++;
		}
		obj += JOBS_OW_VERSION1_EOS_RESERVED;
	}

	/**
	 * @return the jobsData
	 */
	@Override
	public BMXJobData getJobData() {

		//Write Params in byte-Array
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		try {
			// ByteArrayOutputStream.write(int) keeps only the low 8 bits, so header and device
			// fields above 255 are cut.
			baos.write(flags);
			baos.write(version);
			baos.write(devCount);
			// All eight device blocks are written whatever devCount says, so the block size is
			// always 3 + 8*49 + 128 = 523 bytes.
			for (int i=0; i<JOBS_OW_DEVICE_COUNT; i++) {
				BMXOneWireDevice dev = getDevice(i);
				baos.write(dev.flags);
				baos.write(dev.format);
				baos.write(dev.eisAbsent);
				baos.write(dev.eisPresent);
				baos.write(dev.dataAbsent);
				baos.write(dev.dataPresent);
				baos.write(dev.family);
				baos.write(ByteConv.short2byte(dev.skipCount));
				baos.write(ByteConv.long2byte64(dev.id));
				// Zero-filled reserved bytes keep each device block at 49 bytes.
				baos.write(new byte[JOBS_OW_VERSION1_DEVICE_RESERVED]);
			}
			baos.write(new byte[JOBS_OW_VERSION1_JOB_RESERVED]);
		} catch (IOException e) {
			e.printStackTrace();
		}

		System.out.println("Parameter size: "+baos.size());
		//Var Object create
		BMXJobData element = getJobData(BMXJobList.LIBID_ONEWIRE, baos.toByteArray());

		//EIBAddressObjects
		element.addEIBAddressObject2(objEnable); //A

		// All absent objects come first, then all present objects, matching the indexes the parser
		// uses.
		for (int i=0; i<JOBS_OW_DEVICE_COUNT; i++) {
			element.addEIBAddressObject2(devices.get(i).objAbsent); //A
		}
		for (int i=0; i<JOBS_OW_DEVICE_COUNT; i++) {
			element.addEIBAddressObject2(devices.get(i).objPresent); //A
		}
		// Empty placeholders fill the reserved slots so the list reaches JOBS_OW_OBMAX entries.
		for (int i=0; i<JOBS_OW_VERSION1_EOS_RESERVED; i++) {
			element.addEIBAddressObject2(new EIBAddressObject2(""));
		}

		return element;
	}

	@Override
	public String toString() {
		String sep = System.getProperty("line.separator");

		String str = super.toString()+sep;
		str += "Flags: 	"+flags+"\n";
		str += "enable: 	"+objEnable.getAddressObjectAsString()+"\n";

		return str;
	}


	/**
	 * @return the flags
	 */
	public int getFlags() {
		return flags;
	}


	/**
	 * @param flags the flags to set
	 */
	public void setFlags(int flags) {
		this.flags = flags;
	}

	public void setFlag(int f, boolean set) {
		// Sets or clears every bit of f and leaves the other bits as they were.
		flags = (set ? (flags|f) : (flags&~f));
	}

	public boolean getFlag(int f) {
		// True when any bit of f is set, not only when all of them are.
		if ((flags&f) > 0) {
			return true;
		} else {
			return false;
		}
	}


	/**
	 * @return the version
	 */
	public int getVersion() {
		return version;
	}


	/**
	 * @param version the version to set
	 */
	public void setVersion(int version) {
		this.version = version;
	}


	/**
	 * @param devCount the devCount to set
	 */
	public void setDevCount(int devCount) {
		this.devCount = devCount;
	}

	/**
	 * @return the objEnable
	 */
	public EIBAddressObject2 getObjEnable() {
		return objEnable;
	}


	/**
	 * @param objEnable the objEnable to set
	 */
	public void setObjEnable(EIBAddressObject2 objEnable) {
		this.objEnable = objEnable;
	}


	/**
	 * @return the number of devices
	 */
	public int getDeviceCount() {
		// This is the list size, always JOBS_OW_DEVICE_COUNT, and not the stored devCount.
		return devices.size();
	}

	/**
	 * @return the device
	 */
	public BMXOneWireDevice getDevice(int dev) {
		return devices.get(dev);
	}


	/**
	 * Settings for one 1-Wire device. The private constructor means only the enclosing job creates
	 * instances.
	 */
	public class BMXOneWireDevice {

		private int flags;
		private int format;
		private int eisAbsent;
		private int eisPresent;
		private int dataAbsent;
		private int dataPresent;
		private int family;
		private int skipCount;
		private long id;
		
		//addressObject1
		private EIBAddressObject2 objAbsent;
		private EIBAddressObject2 objPresent;

		private BMXOneWireDevice() {
		}

		public void setFlag(int f, boolean set) {
			flags = (set ? (flags|f) : (flags&~f));
		}

		/**
		 * True when any bit of f is set in this device's flags.
		 */
		public boolean getFlag(int f) {
			if ((flags&f) > 0) {
				return true;
			} else {
				return false;
			}
		}

		/**
		 * @return the format
		 */
		public int getFormat() {
			return format;
		}

		/**
		 * @param format the format to set
		 */
		public void setFormat(int format) {
			this.format = format;
		}

		/**
		 * @return the eisAbsent
		 */
		public int getEisAbsent() {
			return eisAbsent;
		}

		/**
		 * @param eisAbsent the eisAbsent to set
		 */
		public void setEisAbsent(int eisAbsent) {
			this.eisAbsent = eisAbsent;
		}

		/**
		 * @return the eisPresent
		 */
		public int getEisPresent() {
			return eisPresent;
		}

		/**
		 * @param eisPresent the eisPresent to set
		 */
		public void setEisPresent(int eisPresent) {
			this.eisPresent = eisPresent;
		}

		/**
		 * @return the dataPresent
		 */
		public int getDataPresent() {
			return dataPresent;
		}

		/**
		 * @param dataPresent the dataPresent to set
		 */
		public void setDataPresent(int dataPresent) {
			this.dataPresent = dataPresent;
		}

		/**
		 * @return the dataAbsent
		 */
		public int getDataAbsent() {
			return dataAbsent;
		}

		/**
		 * @param dataAbsent the dataAbsent to set
		 */
		public void setDataAbsent(int dataAbsent) {
			this.dataAbsent = dataAbsent;
		}

		/**
		 * @return the skipCount
		 */
		public int getSkipCount() {
			return skipCount;
		}

		/**
		 * @param skipCount the skipCount to set
		 */
		public void setSkipCount(int skipCount) {
			this.skipCount = skipCount;
		}

		/**
		 * @return the family
		 */
		public int getFamily() {
			return family;
		}

		/**
		 * @param family the family to set
		 */
		public void setFamily(int family) {
			this.family = family;
		}

		/**
		 * @return the id
		 */
		public long getId() {
			return id;
		}

		/**
		 * @param id the id to set
		 */
		public void setId(long id) {
			this.id = id;
		}

		/**
		 * @return the objAbsent
		 */
		public EIBAddressObject2 getObjAbsent() {
			return objAbsent;
		}

		/**
		 * @param objAbsent the objAbsent to set
		 */
		public void setObjAbsent(EIBAddressObject2 objAbsent) {
			this.objAbsent = objAbsent;
		}

		/**
		 * @return the objPresent
		 */
		public EIBAddressObject2 getObjPresent() {
			return objPresent;
		}

		/**
		 * @param objPresent the objPresent to set
		 */
		public void setObjPresent(EIBAddressObject2 objPresent) {
			this.objPresent = objPresent;
		}


	}
}
