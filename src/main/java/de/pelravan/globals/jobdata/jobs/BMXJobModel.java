/*
 * Base for job models whose name and UTF-8 flag travel in BMXJobData. Subclasses build the byte
 * payload and call the protected getJobData to wrap it together with the name. The constants give
 * one-byte codes for the EIS value types. The JSON accessors throw unless a subclass overrides
 * them.
 */
package de.pelravan.globals.jobdata.jobs;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import de.pelravan.globals.jobdata.BMXJobData;
import de.pelravan.globals.jobdata.LibID;
import de.pelravan.globals.knx.address.EIBAddressObject2;

public abstract class BMXJobModel extends GenericJobModel {

	public static final byte JOBS_EIS_0 = 0x00;
	public static final byte JOBS_EIS_UNDEF = JOBS_EIS_0;
	public static final byte JOBS_EIS_1 = 0x01;
	public static final byte JOBS_EIS_8 = 0x02;
	public static final byte JOBS_EIS_2 = 0x03;
	public static final byte JOBS_EIS_6 = 0x04;
	public static final byte JOBS_EIS_5 = 0x05;
	public static final byte JOBS_EIS_10 = 0x06;
	public static final byte JOBS_EIS_3 = 0x07;
	public static final byte JOBS_EIS_4 = 0x08;
	public static final byte JOBS_EIS_9 = 0x09;
	public static final byte JOBS_EIS_11 = 0x0A;
	public static final byte JOBS_EIS_14 = 0x0B;
	public static final byte JOBS_EIS_15 = 0x0C;
	
	public static final byte JOBS_EIS_MAX = JOBS_EIS_15;
	
	/**
	 * Indexed by the byte code, not by EIS number: code 0x02 gives "EIS 8" and code 0x07 gives
	 * "EIS 3", covering codes 0 to JOBS_EIS_MAX.
	 */
	public static final String[] JOBS_EIS_TO_STRING = { "EIS 0", "EIS 1", "EIS 8", "EIS 2", "EIS 6", "EIS 5", "EIS 10", "EIS 3", "EIS 4", "EIS 9", "EIS 11", "EIS 14", "EIS 15" };
	
	
	private boolean nameIsUTF8 = false;
	
	protected String name;
	
	@Override
	public String toString() {
		return "Name: " + name;
	}
	
	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setBMXJobData(BMXJobData jobData) {
		// A null argument leaves name and flag unchanged.
		if (jobData == null)
			return;
		
		name = jobData.getName();
		nameIsUTF8 = jobData.getNameIsUTF8();
	}
	
	public abstract BMXJobData getJobData();
	
	protected BMXJobData getJobData(LibID libId, byte[] jobDataBytes) {
		return new BMXJobData(libId, name, nameIsUTF8, jobDataBytes);
	}
	
	public JsonObject getJsonJobData() {
		throw new RuntimeException("getJsonJobData not yet supported by " + getClass().getName());
	}
	public void setJsonJobData(JsonObject json) {
		throw new RuntimeException("setJsonJobData not yet supported by " + getClass().getName());
	}
	
	protected EIBAddressObject2 getObjFromJson(JsonObject parent, String name) {
		try {
			// getAsJsonArray throws ClassCastException when the member is not an array, and that
			// case turns into a null result.
			int[] arr = new Gson().fromJson(parent.getAsJsonArray(name), int[].class);
			return new EIBAddressObject2(arr);
		}
		catch (ClassCastException e) {
			return null;
		}
	}
	
}
