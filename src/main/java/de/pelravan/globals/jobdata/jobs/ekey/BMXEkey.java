/*
 * Models an ekey job: reader settings, eight entries of up to four user and finger combinations
 * each, and a fallback output. These are serialized to a fixed parameter block plus a 30-object
 * group address list. setBMXJobData decodes the block entry by entry and uses each entry's output
 * object to decide whether to read that entry, and getJobData rebuilds the block through a
 * ByteArrayOutputStream in the same byte order. The inner classes BMXEkeyEntry and
 * BMXEkeyCombination hold per-entry state; they are non-static, so each belongs to a BMXEkey
 * instance, and the outer class reads their private fields directly.
 */
package de.pelravan.globals.jobdata.jobs.ekey;

import de.pelravan.globals.jobdata.BMXJobData;
import de.pelravan.globals.jobdata.BMXJobList;
import de.pelravan.globals.jobdata.jobs.BMXJobModel;
import de.pelravan.globals.knx.address.EIBAddressObject2;
import de.pelravan.globals.utils.ByteConv;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

public class BMXEkey extends BMXJobModel
{
	public static final int    JOBS_EKEY_MAX_ENTRIES = 8;        // maximum number of entries
	public static final int    JOBS_EKEY_MAX_COMBINATIONS = 4;   // maximum number of combinations per entry
	public static final int    JOBS_EKEY_VERSION1_COMBI_RESERVED   = 8;                  // layout version 1 reserved space (bytes) per combination
	public static final int   JOBS_EKEY_VERSION1_ENTRY_RESERVED = 8;
	/**
	 * These 127 reserved bytes follow the three no-match and protocol bytes and complete the
	 * 810-byte block.
	 */
	public static final int    JOBS_EKEY_VERSION1_JOB_RESERVED     = 127;                  // layout version 1 reserved space (bytes) starts here
	public static final int    JOBS_EKEY_VERSION1_EOS_RESERVED     = 12;                   // layout version 1 reserved group objects at the end

	/**
	 * Total group objects: 1 enable + 8 outputs + 8 active + 1 no-match + 12 reserved = 30.
	 */
	public static final int    JOBS_EKEY_OBMAX  = 30;                              // maximum KO count
	// JOBS_EKEY_FLAGS values
	// ====================================
	public static final int    JOBS_EKEY_FLAGS_READER_WILDCARD    = 0x01;
	public static final int    JOBS_EKEY_FLAGS_ALL                = JOBS_EKEY_FLAGS_READER_WILDCARD;
	// ====================================
	public static final int    JOBS_EKEY_ACTUAL_VERSION           =  1;                     // actual layout version

	 // entry flag values
	 // ====================================
	public static final int    JOBS_EKEY_ENTRY_FLAG_SEND_MATCHING_COMBINATION   = 0x01;

	 // combination flag values
	 // ====================================
	public static final int    JOBS_EKEY_COMBINATION_FLAG_ACTIVE     = 0x01;  // combination is active

	private int flags;
	private int version = 1;
	private int port;
	private int readerId;
	private EIBAddressObject2 objNoMatchOutput;
	private int noMatchEis;
	private int noMatchValue;
	private int protocolType;	

	/**
	 * Eight slots, all filled by the constructor; getJobData reads every slot, so none may be null
	 * when it runs.
	 */
	private BMXEkeyEntry[] entries = new BMXEkeyEntry[JOBS_EKEY_MAX_ENTRIES];
	
	/**
	 * Each combination takes 14 bytes in the block: flags, one padding byte, 2 bytes for user, 2
	 * bytes for finger and 8 reserved bytes.
	 */
	public class BMXEkeyCombination
	{
		private int flags;
		private int user = 0xFFFF;
		private int finger = 0xFFFF;
		
		public void setFlag(int f,boolean set)
		{
			// Sets or clears the given bits; for example, flags 0x01 with setFlag(0x01, false)
			// gives 0.
			flags = set ? flags | f : flags & ~f;
		}
		
		public boolean getFlag(int f)
		{
			// True when any bit of f is set in flags.
			return ((flags & f) > 0) ? true: false;
		}
		public void setUser(int user) 
		{
			this.user = user;
		}
		public int getUser() 
		{
			return user;
		}
		public void setFinger(int finger) 
		{
			this.finger = finger;
		}
		public int getFinger() 
		{
			 return  finger;
		}
	}
	
	/**
	 * Each entry takes 84 bytes: flags, combination count, four 14-byte combinations, eis, value,
	 * 16 description bytes and 8 reserved bytes, so 2 + 56 + 26 = 84.
	 */
	public class BMXEkeyEntry
	{
		private int flags = 0;
		/**
		 * Stored and serialized separately; the array always holds four combinations, whatever
		 * this count says.
		 */
		private int combinationCount = 0;
		private int eis=JOBS_EIS_1;
		private int value=1;
		private BMXEkeyCombination[] combinations = new BMXEkeyCombination[JOBS_EKEY_MAX_COMBINATIONS];
		private String description = "";
		/**
		 * Empty address objects by default, so an entry never loaded from data still contributes
		 * an object in getJobData.
		 */
		private EIBAddressObject2       objActive                                                           = new EIBAddressObject2("");
		private EIBAddressObject2       objOutput                                                           = new EIBAddressObject2("");
		
		public BMXEkeyEntry()
		{
			for(int i=0;i<combinations.length;i++)
				combinations[i] = new BMXEkeyCombination();
		}
		
		public void setFlag(int f,boolean set)
		{
			flags = set ? flags | f : flags & ~f;
		}
		
		public boolean getFlag(int f)
		{
			return ((flags & f) > 0) ? true : false;
		}
		public int getCombinationCount() 
		{
			return combinationCount;
		}
		public void setCombinationCount(int combinationCount) 
		{
			this.combinationCount = combinationCount;
		}
		public BMXEkeyCombination getCombination(int index) 
		{
			return combinations[index];
		}
		public void setCombination(BMXEkeyCombination combination,int index) 
		{
			// Only the upper bound is checked; a negative index fails in the array access.
			if(index>=JOBS_EKEY_MAX_COMBINATIONS)
				throw new RuntimeException("Need "+JOBS_EKEY_MAX_COMBINATIONS+" combinations!");
			combinations[index] = combination;
		}
		public int getEis() 
		{
			return eis;
		}
		public void setEis(int eis) 
		{
			this.eis = eis;
		}
		public int getValue() 
		{
			return value;
		}
		public void setValue(int value) 
		{
			this.value = value;
		}
		public String getDescription() 
		{
			return description;
		}
		public void setDescription(String description) 
		{
			// Cut to 16 characters to fit the 16-byte description field; a null argument throws on
			// the length call.
			this.description = description.substring(0, Math.min(16,description.length()));
		}
		public EIBAddressObject2 getObjActive() 
		{
			return objActive;
		}
		public void setObjActive(EIBAddressObject2 objActive) 
		{
			this.objActive = objActive;
		}
		public EIBAddressObject2 getObjOutput() 
		{
			return objOutput;
		}
		public void setObjOutput(EIBAddressObject2 objOutput) 
		{
			this.objOutput = objOutput;
		}
	}
	public int getPort() 
	{
		return port;
	}

	public void setPort(int port) 
	{
		this.port = port;
	}

	public int getReaderId() 
	{
		return readerId;
	}

	public void setReaderId(int readerId) 
	{
		this.readerId = readerId;
	}

	public EIBAddressObject2 getObjNoMatchOutput() 
	{
		return objNoMatchOutput;
	}

	public void setObjNoMatchOutput(EIBAddressObject2 objNoMatchOutput) 
	{
		this.objNoMatchOutput = objNoMatchOutput;
	}

	public int getNoMatchEis() 
	{
		return noMatchEis;
	}

	public void setNoMatchEis(int noMatchEis) 
	{
		this.noMatchEis = noMatchEis;
	}

	public int getNoMatchValue() 
	{
		return noMatchValue;
	}

	public void setNoMatchValue(int noMatchValue) 
	{
		this.noMatchValue = noMatchValue;
	}

	public int getProtocolType() 
	{
		return protocolType;
	}

	public void setProtocolType(int protocolType) 
	{
		this.protocolType = protocolType;
	}

	private EIBAddressObject2 	    objEnable;

	public BMXEkey(BMXJobData jD)
	{
		this();
		setBMXJobData(jD);
	}
	
	public BMXEkey()
	{
		for(int i=0;i<JOBS_EKEY_MAX_ENTRIES;i++)
			entries[i] = new BMXEkeyEntry();
	}
	/**
	 * Reads header bytes 0 to 7 (flags, version, two-byte port, four-byte reader id), then eight
	 * 84-byte entry slots from offset 8, then three trailing bytes at offset 680. The param array
	 * must hold those 683 bytes; the reserved tail is skipped without being read.
	 */
	@Override
	public void setBMXJobData(BMXJobData jD)
	{
		super.setBMXJobData(jD);
		byte[] param = jD.getParam();
		int	ptr=0;
		// The & 0xFF mask gives values from 0 to 255 instead of negative ints for bytes above 127.
		flags = param[ptr++] & 0xFF;
		version = param[ptr++] & 0xFF;
		port = ByteConv.byte2short(param, ptr);ptr+=2;
		readerId = ByteConv.byte2long(param, ptr);ptr+=4;
		for(int i = 0; i < JOBS_EKEY_MAX_ENTRIES; i++)
		{
			// entries without an assigned output object are skipped
			if(jD.getEIBAddressObject2(1+i).getAddressCount()!=0)
			{
				// Reached only when entry i's output object, at index 1 + i, has addresses.
				// Otherwise the else branch leaves the entry's current values untouched and jumps
				// 84 bytes.
				BMXEkeyEntry entry = getEntry(i);
				entry.flags = param[ptr++] & 0xFF;
				entry.combinationCount = param[ptr++] & 0xFF;
				for(int h = 0; h < entry.combinations.length;h++)
				{
					entry.combinations[h].flags = param[ptr++];
					ptr++;  // Padding byte
					entry.combinations[h].user = ByteConv.byte2short(param, ptr);ptr+=2 ;
					entry.combinations[h].finger = ByteConv.byte2short(param, ptr);ptr+=2;
					// Skips the 8 reserved bytes, which completes the 14-byte combination.
					ptr+=JOBS_EKEY_VERSION1_COMBI_RESERVED;
				}
				entry.eis = param[ptr++] & 0xFF;
				entry.value = param[ptr++] & 0xFF;
				entry.description = ByteConv.byte2string(param, ptr, 16);ptr+=16;
				ptr += JOBS_EKEY_VERSION1_ENTRY_RESERVED;					
				entry.objOutput = jD.getEIBAddressObject2(1+i);
				// Active objects sit eight positions after the outputs, at indices 9 to 16.
				entry.objActive = jD.getEIBAddressObject2(9+i);
			}else
			{
				// size of one entry in the parameter block
				ptr += 84;
			}
		}
		noMatchEis = param[ptr++] & 0xFF;	
		noMatchValue = param[ptr++] & 0xFF;
		protocolType = param[ptr++] & 0xFF;
		ptr += JOBS_EKEY_VERSION1_JOB_RESERVED;
		// Enable is object 0 and the no-match output is object 17, matching the add order in
		// getJobData.
		objEnable =  jD.getEIBAddressObject2(0);
		objNoMatchOutput =  jD.getEIBAddressObject2(17);
	}
	
	/**
	 * Writes every entry, including those whose output object is empty, so each entry fills its
	 * slot and the offsets line up with setBMXJobData.
	 */
	public BMXJobData getJobData()
	{
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		
		try
		{		
			// baos.write(int) keeps only the low eight bits, so flags, version and the other int
			// fields are written as single bytes.
			baos.write(flags);
			baos.write(version);
			baos.write(ByteConv.short2byte(port));
			baos.write(ByteConv.long2byte(readerId));
			for(int i = 0; i < JOBS_EKEY_MAX_ENTRIES; i++)
			{
				BMXEkeyEntry entry = getEntry(i);
					baos.write(entry.flags);
					baos.write(entry.combinationCount);
					for(int h = 0; h < entry.combinations.length;h++)
					{
						baos.write(entry.combinations[h].flags);
						// This padding byte is the one setBMXJobData skips with ptr++.
						baos.write(0);
						baos.write(ByteConv.short2byte(entry.combinations[h].user));
						baos.write(ByteConv.short2byte(entry.combinations[h].finger));
						baos.write(new byte[JOBS_EKEY_VERSION1_COMBI_RESERVED]);
					}
					baos.write(entry.eis);
					baos.write(entry.value);
					baos.write(ByteConv.string2byteFixedLen(entry.description,16));
					baos.write(new byte[JOBS_EKEY_VERSION1_ENTRY_RESERVED]);
			}
			baos.write(noMatchEis);
			baos.write(noMatchValue);
			baos.write(protocolType);
			baos.write(new byte[JOBS_EKEY_VERSION1_JOB_RESERVED]);
		} catch (IOException e)
		{
			e.printStackTrace();
		}
		// setBMXJobData reads 683 bytes plus 127 reserved, so the printed size is expected to be
		// 810.
		System.out.println("Parameter size: "+baos.size());
		BMXJobData element =  getJobData(BMXJobList.LIBID_EKEY,baos.toByteArray());
		element.addEIBAddressObject2(objEnable);
		// The order of objects here defines the indices setBMXJobData reads: 0 enable, 1 to 8
		// outputs, 9 to 16 active, 17 no-match.
		for(int i = 0; i < JOBS_EKEY_MAX_ENTRIES; i++)
		{
			element.addEIBAddressObject2(getEntry(i).objOutput);
		}
		for(int i = 0; i < JOBS_EKEY_MAX_ENTRIES; i++)
		{
			element.addEIBAddressObject2(getEntry(i).objActive);
		}
		element.addEIBAddressObject2(objNoMatchOutput);
		// The 12 empty objects bring the total to 30.
		for(int i = 0; i < JOBS_EKEY_VERSION1_EOS_RESERVED; i++)
			element.addEIBAddressObject2(new EIBAddressObject2(""));
		
		return element;
	}
	
	@Override
	public String toString()
	{
		String sep = System.getProperty("line.separator");
		
		String str = new StringBuilder().append(super.toString()).append(sep).toString();
		
		str =str+"Flags: \t"+flags+"\n";
		str =str+"enable: \t"+(objEnable != null ? objEnable.getAddressObjectAsString() : "")+"\n";
		return str;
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
	 * Example: flags 0x00 with setFlag(JOBS_EKEY_FLAGS_READER_WILDCARD, true) gives 0x01.
	 */
	public void setFlag(int f,boolean set)
	{
		flags = set ? flags | f : flags & ~f;
	}
	
	public boolean getFlag(int f)
	{
		return ((flags & f) > 0) ? true: false;
	}
	
	public int getVersion()
	{
		return version;
	}

	public void setVersion(int version)
	{
		this.version = version;
	}
	
	public EIBAddressObject2 getObjEnable()
	{
		return objEnable;
	}

	public void setObjEnable(EIBAddressObject2 obj)
	{
		this.objEnable = obj;
	}
	public BMXEkeyEntry getEntry(int index) 
	{
		return entries[index];
	}
	public void setEntry(int index,BMXEkeyEntry entry) 
	{
		// Only the upper bound is checked, so a negative index fails in the array store;
		// getJobData reads every slot, so a null entry makes it fail.
		if(index>=JOBS_EKEY_MAX_ENTRIES)
			throw new RuntimeException("Need "+JOBS_EKEY_MAX_ENTRIES+" entries!");
		entries[index] = entry;
	}
}
