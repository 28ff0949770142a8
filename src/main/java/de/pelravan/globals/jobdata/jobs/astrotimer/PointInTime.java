/*
 * Holds one of the astro timer's eight point-in-time definitions. It records a source byte, fixed
 * time parts, three offset values, an earliest and latest clip time, two output addresses, and
 * elevation and azimuth. BMXAstroTimerModel reads and writes it as a 42-byte record in field
 * order. Two bits of the flag byte switch the earliest and latest clipping on. The clip times
 * themselves default to 00:00 and 23:59.
 */
package de.pelravan.globals.jobdata.jobs.astrotimer;

import de.pelravan.globals.knx.address.EIBAddress2;

public class PointInTime {
	/**
	 * One of the JOBS_ATIMER_PIT_SRC_* values; the model's simple-mode constructor sets it to
	 * sunrise.
	 */
	private byte src;
	private byte flags;
	private String description;
	private byte fixed_hour;
	private byte fixed_min;
	private short height;
	private short static_offset;
	/**
	 * Held as an int, yet the model still writes it back in two bytes.
	 */
	private int random_offset;
	/**
	 * The defaults span the whole day, from 00:00 to 23:59, until a caller or the parsed job data
	 * sets other values.
	 */
	private byte earliest_hour = 0;
	private byte earliest_min = 0;
	private byte latest_hour = 23;
	private byte latest_min = 59;
	private EIBAddress2 outputRaw;
	private EIBAddress2 output;
	private float elevation;
	private float azimuth;

	/**
	 * Returns the description, which is null until one is set.
	 */
	@Override
	public String toString() {
		return description;
	}

	public byte getSrc() {
		return src;
	}

	public void setSrc(byte src) {
		this.src = src;
	}

	public byte getFlags() {
		return flags;
	}

	public void setFlags(byte flags) {
		this.flags = flags;
	}

	/**
	 * Tests bit 1 of flags; setEarliestActive changes only that bit, and the latest pair does the
	 * same with bit 2.
	 */
	public boolean isEarliestActive() {
		if ((this.flags & BMXAstroTimerModel.JOBS_ATIMER_PIT_FLAGS_CLIP_EARLIEST) > 0)
			return true;
		else
			return false;
	}

	public void setEarliestActive(boolean earliestSet) {
		if (earliestSet)
			this.flags |= BMXAstroTimerModel.JOBS_ATIMER_PIT_FLAGS_CLIP_EARLIEST;
		else
			this.flags &= ~BMXAstroTimerModel.JOBS_ATIMER_PIT_FLAGS_CLIP_EARLIEST;
	}

	public boolean isLatestActive() {
		if ((this.flags & BMXAstroTimerModel.JOBS_ATIMER_PIT_FLAGS_CLIP_LATEST) > 0)
			return true;
		else
			return false;
	}

	public void setLatestActive(boolean latestSet) {
		if (latestSet)
			this.flags |= BMXAstroTimerModel.JOBS_ATIMER_PIT_FLAGS_CLIP_LATEST;
		else
			this.flags &= ~BMXAstroTimerModel.JOBS_ATIMER_PIT_FLAGS_CLIP_LATEST;
	}

	public String getDescription() {
		return description;
	}

	/**
	 * Cuts the text to 15 characters so it fits the 16-byte field the model writes; a 20-character
	 * text keeps only its first 15. A null description throws NullPointerException at the length
	 * check.
	 */
	public void setDescription(String description) {
		if (description.length() > BMXAstroTimerModel.JOBS_ATIMER_DESCR_LEN)
			description = description.substring(0, BMXAstroTimerModel.JOBS_ATIMER_DESCR_LEN);
		this.description = description;
	}

	public byte getFixed_hour() {
		return fixed_hour;
	}

	public void setFixed_hour(byte fixed_hour) {
		this.fixed_hour = fixed_hour;
	}

	public byte getFixed_min() {
		return fixed_min;
	}

	public void setFixed_min(byte fixed_min) {
		this.fixed_min = fixed_min;
	}

	public short getHeight() {
		return height;
	}

	public void setHeight(short height) {
		this.height = height;
	}

	public short getStatic_offset() {
		return static_offset;
	}

	public void setStatic_offset(short static_offset) {
		this.static_offset = static_offset;
	}

	public int getRandom_offset() {
		return random_offset;
	}

	public void setRandom_offset(int random_offset) {
		this.random_offset = random_offset;
	}

	public byte getEarliest_hour() {
		return earliest_hour;
	}

	public void setEarliest_hour(byte earliest_hour) {
		this.earliest_hour = earliest_hour;
	}

	public byte getEarliest_min() {
		return earliest_min;
	}

	public void setEarliest_min(byte earliest_min) {
		this.earliest_min = earliest_min;
	}

	public byte getLatest_hour() {
		return latest_hour;
	}

	public void setLatest_hour(byte latest_hour) {
		this.latest_hour = latest_hour;
	}

	public byte getLatest_min() {
		return latest_min;
	}

	public void setLatest_min(byte latest_min) {
		this.latest_min = latest_min;
	}

	public EIBAddress2 getOutputRaw() {
		return outputRaw;
	}

	public void setOutputRaw(EIBAddress2 outputRaw) {
		this.outputRaw = outputRaw;
	}

	public EIBAddress2 getOutput() {
		return output;
	}

	public void setOutput(EIBAddress2 output) {
		this.output = output;
	}

	public float getElevation() {
		return elevation;
	}

	public void setElevation(float elevation) {
		this.elevation = elevation;
	}

	public float getAzimuth() {
		return azimuth;
	}

	public void setAzimuth(float azimuth) {
		this.azimuth = azimuth;
	}

}
