/*
 * Holds the identity of one job as a library ID plus a display name, either parsed from a byte
 * record or built directly. The byte constructor reads the 4-byte library ID at offset 2 and up to
 * 16 name bytes at offset 6, and decodes them as UTF-8 or ISO-8859-15. getNameBytes encodes the
 * name back with the same charset. Equality uses both library ID and name, while ordering and
 * toString use the name alone. Extra job information is fetched lazily from JobExtraInfoContainer
 * and then cached.
 */
package de.pelravan.globals.jobdata;

import de.pelravan.globals.jobdata.extra.JobExtraInfo;
import de.pelravan.globals.jobdata.extra.JobExtraInfoContainer;
import de.pelravan.globals.utils.ByteConv;

import java.io.UnsupportedEncodingException;

public class BMXBasicJobData implements Comparable<BMXBasicJobData> {
	protected LibID libID;
	private String name;
	protected boolean nameIsUTF8 = false;
	
	private JobExtraInfo extraInfo = null;

	/**
	 * A record shorter than 6 bytes leaves libID and name null; subclasses test libID for null to
	 * stop parsing.
	 */
	public BMXBasicJobData(byte[] input) {
		if (input.length < 6) {
			libID = null;
			return;
		}
		byte[] lib = new byte[4];
		System.arraycopy(input, 2, lib, 0, 4);
		libID = new LibID(lib);

		int in = 0;
		byte[] nameBytes = new byte[16];
		
		StringBuffer sb = new StringBuffer();
		
		// Zero bytes anywhere in the 16-byte name field are dropped instead of ending the name, so
		// 'A', 0, 'B' gives "AB"; in counts the bytes kept.
		for (int i = 6; i < Math.min(22, input.length); i++)
			if (input[i] != 0) {
				nameBytes[in++] = input[i];
				sb.append((char)(input[i] & 0xFF));
		}
		
		nameIsUTF8 = ByteConv.isUTF8(nameBytes);
		
		try {
			// values 0x80 to 0xFF may be valid UTF-8 characters or ISO-8859-15 characters
			setName(new String(nameBytes, 0, in, nameIsUTF8 ? "UTF-8" : "ISO-8859-15"));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			setName(new String(nameBytes, 0, in));
		}
			
	}

	public BMXBasicJobData(LibID libID, String name, boolean isUTF8) {
		super();
		this.libID = libID;
		this.name = name;
		this.nameIsUTF8 = isUTF8;
	}

	/**
	 * The first call fixes the cached object, so the save flag has no effect on later calls.
	 */
	public JobExtraInfo getJobExtraInfo(boolean save) {
		if (extraInfo == null) {
			extraInfo = JobExtraInfoContainer.getInstance().getJobExtraInfo(getLibID(), getName(), save);
			
			// when saving jobs, the name of a job is taken from its extra info
			if (save)
				setName(extraInfo.getBmxJobName());
		}
		
		return extraInfo;
	}
	
	public boolean equals(Object o) {
		if (o instanceof BMXBasicJobData)
			return equals((BMXBasicJobData)o);
		else
			return false;
	}
	
	public boolean equals(BMXBasicJobData other) {
		if (equalsLibID(other.getLibID()) && other.getName().equals(getName()))
			return true;
		else 
			return false;
		
	}
	
	public boolean equalsLibID(LibID lib) { 
		return libID.equalsLibID(lib);
	}
	
	public String toString() {
		return getName();
	}
	
	public void setName(String str) {
		this.name = str;
	}
	
	public String getName() {
		return name;
	}

	public byte[] getNameBytes() {
		try {
			return name.getBytes(nameIsUTF8 ? "UTF-8" : "ISO-8859-15");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		
		return name.getBytes();
	}
	
	public boolean getNameIsUTF8() {
		return nameIsUTF8;
	}

	public LibID getLibID() {
		return libID;
	}
	
	public boolean equalsLibID(BMXBasicJobData other) {
		if (libID.equalsLibID(other.getLibID()) && name.equals(other.name))
			return true;
		else
			return false;
	}

	/**
	 * Ordering uses the name only, so two jobs with the same name but different library IDs
	 * compare as 0 while equals returns false.
	 */
	@Override
	public int compareTo(BMXBasicJobData o) {
		return toString().compareTo(o.toString());
	}

}
