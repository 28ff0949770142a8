/*
 * Holds an astro timer job's settings and converts them to and from the flat parameter byte array
 * of a BMXJobData. setBMXJobData reads that array in one fixed order: a 73-byte header (flags,
 * longitude, latitude, timezone), then eight 42-byte point-in-time records, then 48 output records
 * of 29 bytes each. getJobData writes the same order back, so the two methods must always change
 * together. The eight PointInTime objects exist for the model's whole life and are overwritten in
 * place, while the output list is rebuilt on each read. The enable and point-in-time select
 * address objects travel separately, as address objects 0 and 1.
 */
package de.pelravan.globals.jobdata.jobs.astrotimer;

import de.pelravan.globals.jobdata.BMXJobData;
import de.pelravan.globals.jobdata.BMXJobList;
import de.pelravan.globals.jobdata.jobs.BMXJobModel;
import de.pelravan.globals.knx.address.EIBAddress2;
import de.pelravan.globals.knx.address.EIBAddressObject2;
import de.pelravan.globals.utils.ByteConv;

import java.util.ArrayList;

public class BMXAstroTimerModel extends BMXJobModel {
	/**
	 * Capacity of the output list and the number of output records setBMXJobData always reads;
	 * addOutput refuses entries beyond it.
	 */
	public static final int JOBS_ATIMER_OUTPUTS = 48;
	public static final int JOBS_ATIMER_MAX_PIT = 8;
	/**
	 * OutputPointInTime uses it as the default for every pit selector.
	 */
	public static final byte JOBS_ATIMER_PIT_SELECT_INACTIVE = -1;
	public static final int JOBS_ATIMER_OBMAX = 50;
	public static final int JOBS_ATIMER_DESCR_LEN = 15;
	public static final int JOBS_ATIMER_MAX_DATA_LEN = 16;
	public static final int JOBS_ATIMER_TZ_LEN = 64;
	public static final int JOBS_ATIMER_FLAGS_USE_EP_POS = 1;
	public static final int JOBS_ATIMER_FLAGS_USE_EP_TZONE = 2;
	public static final int JOBS_ATIMER_FLAGS_CONFIG_SIMPLE = 4;
	/**
	 * Combines only the location and timezone bits (1 | 2 = 3); the simple configuration bit 4 is
	 * not part of it.
	 */
	public static final int JOBS_ATIMER_FLAGS_ALL = JOBS_ATIMER_FLAGS_USE_EP_POS
			| JOBS_ATIMER_FLAGS_USE_EP_TZONE;
	public static final byte JOBS_ATIMER_PIT_SRC_UNKNOWN = 0;
	public static final byte JOBS_ATIMER_PIT_SRC_SUNRISE = 1;
	public static final byte JOBS_ATIMER_PIT_SRC_SUNSET = 2;
	public static final byte JOBS_ATIMER_PIT_SRC_SUNCLIMAX = 3;
	public static final byte JOBS_ATIMER_PIT_SRC_FIXED = 4;
	public static final int JOBS_ATIMER_PIT_FLAGS_CLIP_EARLIEST = 1;
	public static final int JOBS_ATIMER_PIT_FLAGS_CLIP_LATEST = 2;
	public static final byte JOBS_ATIMER_OUTPUT_PIT_FLAGS_EXTRA1 = 0x01;
	public static final byte JOBS_ATIMER_OUTPUT_PIT_FLAGS_EXTRA2 = 0x02;
	public static final byte JOBS_ATIMER_OUTPUT_PIT_FLAGS_EXTRA3 = 0x04;
	public static final byte JOBS_ATIMER_OUTPUT_PIT_FLAGS_DAYOFWEEK = 0x08;
	public static final byte JOBS_ATIMER_OUTPUT_PIT_FLAGS_DONE = (byte) 0x80;

	/**
	 * Bit field of the JOBS_ATIMER_FLAGS_* values, stored as the first parameter byte.
	 */
	private byte flags;
	private float longitude;
	private float latitude;
	private String timezone;
	private EIBAddressObject2 objEnable;
	private EIBAddressObject2 objPitSelect;
	/**
	 * Always holds exactly eight entries, which both constructors create before anything reads
	 * them.
	 */
	private PointInTime[] pit = new PointInTime[JOBS_ATIMER_MAX_PIT];
	/**
	 * Variable-length list, holding at most 48 entries when filled through addOutput or
	 * setBMXJobData.
	 */
	private ArrayList<OutputPointInTime> opit = new ArrayList<OutputPointInTime>();

	public BMXAstroTimerModel(BMXJobData jd) {
		// The entries must exist before setBMXJobData runs, because it writes into them with
		// setters instead of creating them. Without this loop the first setSrc call would throw a
		// NullPointerException.
		for (int i = 0; i < pit.length; i++)
			pit[i] = new PointInTime();
		setBMXJobData(jd);
	}

	/**
	 * Builds a fresh model without job data. Each of the eight entries gets the suffix plus "#"
	 * and its index as its description, so suffix "PIT" gives "PIT#0" to "PIT#7", and each entry
	 * starts with sunrise as its source. Descriptions longer than 15 characters are cut by
	 * setDescription.
	 */
	public BMXAstroTimerModel(boolean useSimpleMode, String pitSuffix) {
		for (int i = 0; i < pit.length; i++) {
			pit[i] = new PointInTime();
			pit[i].setDescription(pitSuffix + "#" + i);
			pit[i].setSrc(JOBS_ATIMER_PIT_SRC_SUNRISE);
		}
		setConfigurationSimple(useSimpleMode);
	}

	/**
	 * Parses the parameter array by position, advancing pos by each field's width; an array that
	 * is too short throws ArrayIndexOutOfBoundsException. The header takes 1 + 4 + 4 + 64 = 73
	 * bytes.
	 */
	public void setBMXJobData(BMXJobData jd) {
		super.setBMXJobData(jd);
		int pos = 0;
		byte[] p = jd.getParam();
		flags = p[pos++];
		longitude = ByteConv.byte2float(p, pos);
		pos += 4;
		latitude = ByteConv.byte2float(p, pos);
		pos += 4;
		timezone = ByteConv.byte2string(p, pos, JOBS_ATIMER_TZ_LEN);
		pos += JOBS_ATIMER_TZ_LEN;
		// Each point-in-time record is 42 bytes: 2 for source and flags, 16 for the description, 2
		// for the fixed time, 6 for three shorts, 4 for the clip times, 4 for two addresses and 8
		// for two floats.
		for (int i = 0; i < JOBS_ATIMER_MAX_PIT; i++) {
			pit[i].setSrc(p[pos++]);
			pit[i].setFlags(p[pos++]);
			// The description field is 16 bytes wide, but setDescription keeps at most 15
			// characters.
			pit[i].setDescription(ByteConv.byte2string(p, pos, JOBS_ATIMER_DESCR_LEN + 1));
			pos += JOBS_ATIMER_DESCR_LEN + 1;
			pit[i].setFixed_hour(p[pos++]);
			pit[i].setFixed_min(p[pos++]);
			pit[i].setHeight((short) ByteConv.byte2short(p, pos));
			pos += 2;
			pit[i].setStatic_offset((short) ByteConv.byte2short(p, pos));
			pos += 2;
			// Unlike height and static offset, this value is passed on without a cast to short.
			pit[i].setRandom_offset(ByteConv.byte2short(p, pos));
			pos += 2;
			pit[i].setEarliest_hour(p[pos++]);
			pit[i].setEarliest_min(p[pos++]);
			pit[i].setLatest_hour(p[pos++]);
			pit[i].setLatest_min(p[pos++]);
			pit[i].setOutputRaw(EIBAddress2.getAddress(ByteConv.byte2short(p, pos)));
			pos += 2;
			pit[i].setOutput(EIBAddress2.getAddress(ByteConv.byte2short(p, pos)));
			pos += 2;
			pit[i].setElevation(ByteConv.byte2float(p, pos));
			pos += 4;
			pit[i].setAzimuth(ByteConv.byte2float(p, pos));
			pos += 4;
		}
		// The list is cleared first, so reading a second time does not append a second set of
		// outputs.
		opit.clear();
		// All 48 records of 29 bytes are read, whether or not they are used.
		for (int i = 0; i < JOBS_ATIMER_OUTPUTS; i++) {
			OutputPointInTime output = new OutputPointInTime();
			output.setFlags(p[pos++]);
			output.setPit_weekdays(p[pos++]);
			output.setPit_saturday(p[pos++]);
			output.setPit_sunday(p[pos++]);
			output.setExtra_val1(p[pos++]);
			output.setPit_extra1(p[pos++]);
			output.setExtra_val2(p[pos++]);
			output.setPit_extra2(p[pos++]);
			output.setExtra_val3(p[pos++]);
			output.setPit_extra3(p[pos++]);
			output.setOutput(EIBAddress2.getAddress(ByteConv.byte2short(p, pos)));
			pos += 2;
			output.setEis(p[pos++]);
			// A new array is created for each output, so outputs never share storage with the
			// parameter buffer.
			byte[] data = new byte[JOBS_ATIMER_MAX_DATA_LEN];
			System.arraycopy(p, pos, data, 0, JOBS_ATIMER_MAX_DATA_LEN);
			output.setData(data);
			pos += JOBS_ATIMER_MAX_DATA_LEN;
			// only outputs with an assigned address are kept
			if (output.getOutput() != null)
				opit.add(output);
		}
		// Index 0 is the enable object and index 1 is the point-in-time select object; getJobData
		// adds them in this same order.
		objEnable = jd.getEIBAddressObject2(0);
		objPitSelect = jd.getEIBAddressObject2(1);
	}

	/**
	 * Serialises the model into a new zero-filled buffer, using exactly the layout that
	 * setBMXJobData reads.
	 */
	public BMXJobData getJobData() {
		int pos = 0;
		// The formula gives the same total as the field widths: 73 + 8 × 42 + 48 × 29 = 1801.
		byte[] param = new byte[137 + 16 * JOBS_ATIMER_MAX_PIT
				+ 32 * JOBS_ATIMER_OUTPUTS]; // == 1801
		param[pos++] = flags;
		ByteConv.float2byte(param, pos, longitude);
		pos += 4;
		ByteConv.float2byte(param, pos, latitude);
		pos += 4;
		ByteConv.string2byte(timezone, JOBS_ATIMER_TZ_LEN, param, pos);
		pos += JOBS_ATIMER_TZ_LEN;
		for (int i = 0; i < JOBS_ATIMER_MAX_PIT; i++) {
			param[pos++] = pit[i].getSrc();
			param[pos++] = pit[i].getFlags();
			ByteConv.string2byte(pit[i].getDescription(), JOBS_ATIMER_DESCR_LEN + 1, param, pos);
			pos += JOBS_ATIMER_DESCR_LEN + 1;
			param[pos++] = pit[i].getFixed_hour();
			param[pos++] = pit[i].getFixed_min();
			ByteConv.short2byte(param, pos, pit[i].getHeight());
			pos += 2;
			ByteConv.short2byte(param, pos, pit[i].getStatic_offset());
			pos += 2;
			ByteConv.short2byte(param, pos, pit[i].getRandom_offset());
			pos += 2;
			param[pos++] = pit[i].getEarliest_hour();
			param[pos++] = pit[i].getEarliest_min();
			param[pos++] = pit[i].getLatest_hour();
			param[pos++] = pit[i].getLatest_min();
			// A missing address leaves its two bytes zero, but pos still advances so that later
			// fields keep their offsets.
			if (pit[i].getOutputRaw() != null) {
				ByteConv.short2byte(param, pos, pit[i].getOutputRaw().getIntAddress());
			}
			pos += 2;
			if (pit[i].getOutput() != null) {
				ByteConv.short2byte(param, pos, pit[i].getOutput().getIntAddress());
			}
			pos += 2;
			ByteConv.float2byte(param, pos, pit[i].getElevation());
			pos += 4;
			ByteConv.float2byte(param, pos, pit[i].getAzimuth());
			pos += 4;
		}
		// Only as many output records as the list holds are written. With 10 outputs, for example,
		// the remaining 38 record slots stay zero.
		for (int i = 0; i < opit.size(); i++) {
			param[pos++] = opit.get(i).getFlags();
			param[pos++] = opit.get(i).getPit_weekdays();
			param[pos++] = opit.get(i).getPit_saturday();
			param[pos++] = opit.get(i).getPit_sunday();
			param[pos++] = opit.get(i).getExtra_val1();
			param[pos++] = opit.get(i).getPit_extra1();
			param[pos++] = opit.get(i).getExtra_val2();
			param[pos++] = opit.get(i).getPit_extra2();
			param[pos++] = opit.get(i).getExtra_val3();
			param[pos++] = opit.get(i).getPit_extra3();
			if (opit.get(i).getOutput() != null) {
				ByteConv.short2byte(param, pos, opit.get(i).getOutput().getIntAddress());
			}
			pos += 2;
			param[pos++] = opit.get(i).getEis();
			// Copies at most 16 bytes. A shorter data array leaves the rest of its slot zero, and
			// the slot stays 16 bytes wide either way.
			System.arraycopy(opit.get(i).getData(), 0, param, pos, Math.min(opit.get(i).getData().length,
					JOBS_ATIMER_MAX_DATA_LEN));
			pos += JOBS_ATIMER_MAX_DATA_LEN;
		}
		// The inherited overload builds the job data for the astro timer library ID. The two
		// address objects are added afterwards, in the order setBMXJobData expects.
		BMXJobData jd = getJobData(BMXJobList.LIBID_ASTROTIMER, param);
		jd.addEIBAddressObject2(objEnable);
		jd.addEIBAddressObject2(objPitSelect);
		return jd;
	}

	/**
	 * Lists the address objects, the location, the timezone, each point-in-time description and
	 * each output's address, one item per line, using the platform line separator.
	 */
	public String toString() {
		String nl = System.getProperty("line.separator");
		StringBuffer sb = new StringBuffer(super.toString());
		sb.append(nl);
		sb.append("Object Enable: " + objEnable.getAddressObjectAsString() + nl);
		sb.append("Object PIT Select: " + objPitSelect.getAddressObjectAsString() + nl);
		sb.append("Latitude: " + latitude + nl);
		sb.append("Longitude: " + longitude + nl);
		sb.append("Timezone: " + timezone + nl);
		sb.append("===========================" + nl);
		for (int i = 0; i < pit.length; i++) {
			sb.append("PIT #" + i + nl);
			sb.append(pit[i].getDescription() + nl);
		}
		sb.append("===========================" + nl);
		for (int i = 0; i < opit.size(); i++) {
			sb.append("OPIT #" + i + "(" + opit.get(i).getOutput() + ")" + nl);
		}
		return sb.toString();
	}

	/**
	 * Returns whether the simple configuration flag is set.
	 * */
	public boolean getConfigurationSimple() {
		if ((flags & JOBS_ATIMER_FLAGS_CONFIG_SIMPLE) != 0)
			return true;
		else
			return false;
	}

	/**
	 * Set/unset the simple configuration flag.
	 * */
	public void setConfigurationSimple(boolean configSimple) {
		if (configSimple)
			flags |= JOBS_ATIMER_FLAGS_CONFIG_SIMPLE;
		else
			flags &= ~JOBS_ATIMER_FLAGS_CONFIG_SIMPLE;
	}

	public EIBAddressObject2 getObjEnable() {
		return objEnable;
	}

	public void setObjEnable(EIBAddressObject2 objEnable) {
		this.objEnable = objEnable;
	}

	public EIBAddressObject2 getObjPitSelect() {
		return objPitSelect;
	}

	public void setObjPitSelect(EIBAddressObject2 objPitSelect) {
		this.objPitSelect = objPitSelect;
	}

	public byte getFlags() {
		return flags;
	}

	public void setFlags(byte flags) {
		this.flags = flags;
	}

	/**
	 * Sets or clears only bit 1 and leaves the other flag bits unchanged; setUseEpTimezone does
	 * the same with bit 2.
	 */
	public void setUseEpLocation(boolean b) {
		if (b)
			flags |= JOBS_ATIMER_FLAGS_USE_EP_POS;
		else
			flags &= ~JOBS_ATIMER_FLAGS_USE_EP_POS;
	}

	public boolean getUseEpLocation() {
		if ((flags & JOBS_ATIMER_FLAGS_USE_EP_POS) > 0)
			return true;
		else
			return false;
	}

	public void setUseEpTimezone(boolean b) {
		if (b)
			flags |= JOBS_ATIMER_FLAGS_USE_EP_TZONE;
		else
			flags &= ~JOBS_ATIMER_FLAGS_USE_EP_TZONE;
	}

	public boolean getUseEpTimezone() {
		if ((flags & JOBS_ATIMER_FLAGS_USE_EP_TZONE) > 0)
			return true;
		else
			return false;
	}

	public float getLongitude() {
		return longitude;
	}

	public void setLongitude(float longitude) {
		this.longitude = longitude;
	}

	public float getLatitude() {
		return latitude;
	}

	public void setLatitude(float latitude) {
		this.latitude = latitude;
	}

	public String getTimezone() {
		return timezone;
	}

	public void setTimezone(String timezone) {
		this.timezone = timezone;
	}

	/**
	 * Returns the internal array itself, so changes to its entries change the model directly.
	 */
	public PointInTime[] getPointInTime() {
		return pit;
	}

	/**
	 * Returns false once 48 outputs are held, because getJobData sizes its buffer for exactly 48
	 * records and a 49th would write past the end.
	 */
	public boolean addOutput(OutputPointInTime output) {
		if (opit.size() < JOBS_ATIMER_OUTPUTS) {
			opit.add(output);
			return true;
		}
		return false;
	}

	/**
	 * Removal uses equals, which OutputPointInTime does not override, so only that exact instance
	 * is removed.
	 */
	public void removeOutput(OutputPointInTime output) {
		opit.remove(output);
	}

	public void removeAllOutputs() {
		opit.clear();
	}

	public int getOutputCount() {
		return opit.size();
	}

	/**
	 * Returns null for a position at or past the end. A negative position still throws
	 * IndexOutOfBoundsException from the list.
	 */
	public OutputPointInTime getOutput(int pos) {
		if (pos >= opit.size())
			return null;
		return opit.get(pos);
	}

	/**
	 * Returns a new array that holds the same output objects as the list.
	 */
	public OutputPointInTime[] getOutputArray() {
		return opit.toArray(new OutputPointInTime[opit.size()]);
	}

}
