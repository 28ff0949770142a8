/*
 * Holds one astro timer output record. It contains the point-in-time selectors for weekdays,
 * Saturday, Sunday and three extra slots, plus a flag byte that switches day-of-week mode and the
 * extras on. It also holds the output address, a one-byte eis value and a 16-byte data block.
 * BMXAstroTimerModel fills it field by field from a 29-byte record and writes it back in the same
 * order. Each flag helper changes one bit and keeps the others, including bit 0x80, which no
 * method here touches.
 */
package de.pelravan.globals.jobdata.jobs.astrotimer;

import de.pelravan.globals.knx.address.EIBAddress2;

public class OutputPointInTime {
	/**
	 * Starts with only the day-of-week bit (0x08) set, so a new output uses that mode with every
	 * extra switched off.
	 */
	private byte flags = BMXAstroTimerModel.JOBS_ATIMER_OUTPUT_PIT_FLAGS_DAYOFWEEK;
	/**
	 * Every selector starts unset.
	 */
	private byte pit_weekdays = BMXAstroTimerModel.JOBS_ATIMER_PIT_SELECT_INACTIVE;
	private byte pit_saturday = BMXAstroTimerModel.JOBS_ATIMER_PIT_SELECT_INACTIVE;
	private byte pit_sunday = BMXAstroTimerModel.JOBS_ATIMER_PIT_SELECT_INACTIVE;
	/**
	 * The three extra slots default to 2, 3 and 4, and these values are written back unchanged
	 * unless a caller sets them.
	 */
	private byte extra_val1 = 2;
	private byte pit_extra1 = BMXAstroTimerModel.JOBS_ATIMER_PIT_SELECT_INACTIVE;
	private byte extra_val2 = 3;
	private byte pit_extra2 = BMXAstroTimerModel.JOBS_ATIMER_PIT_SELECT_INACTIVE;
	private byte extra_val3 = 4;
	private byte pit_extra3 = BMXAstroTimerModel.JOBS_ATIMER_PIT_SELECT_INACTIVE;
	/**
	 * Null until assigned. When reading, the model drops outputs whose address is null; when
	 * serialising, it writes zero bytes for a null address.
	 */
	private EIBAddress2 output;
	private byte eis;
	/**
	 * Sized to the data field in the job parameters.
	 */
	private byte[] data = new byte[BMXAstroTimerModel.JOBS_ATIMER_MAX_DATA_LEN];

	public byte getFlags() {
		return flags;
	}

	public void setFlags(byte flags) {
		this.flags = flags;
	}

	public byte getPit_weekdays() {
		return pit_weekdays;
	}

	public void setPit_weekdays(byte pit_weekdays) {
		this.pit_weekdays = pit_weekdays;
	}

	public byte getPit_saturday() {
		return pit_saturday;
	}

	public void setPit_saturday(byte pit_saturday) {
		this.pit_saturday = pit_saturday;
	}

	public byte getPit_sunday() {
		return pit_sunday;
	}

	public void setPit_sunday(byte pit_sunday) {
		this.pit_sunday = pit_sunday;
	}

	public boolean isDayOfWeek() {
		if ((flags & BMXAstroTimerModel.JOBS_ATIMER_OUTPUT_PIT_FLAGS_DAYOFWEEK) != 0)
			return true;
		else
			return false;
	}

	/**
	 * The compound assignment narrows the int result back to a byte. Clearing 0x08 from 0x0F gives
	 * 0x07, and the other bits stay as they were.
	 */
	public void setDayOfWeek(boolean b) {
		if (b)
			flags |= BMXAstroTimerModel.JOBS_ATIMER_OUTPUT_PIT_FLAGS_DAYOFWEEK;
		else
			flags &= ~BMXAstroTimerModel.JOBS_ATIMER_OUTPUT_PIT_FLAGS_DAYOFWEEK;
	}

	/**
	 * Uses the same pattern for bit 0x01; setExtra2Active and setExtra3Active use 0x02 and 0x04.
	 */
	public void setExtra1Active(boolean b) {
		if (b)
			flags |= BMXAstroTimerModel.JOBS_ATIMER_OUTPUT_PIT_FLAGS_EXTRA1;
		else
			flags &= ~BMXAstroTimerModel.JOBS_ATIMER_OUTPUT_PIT_FLAGS_EXTRA1;
	}

	public boolean isExtra1Active() {
		if ((flags & BMXAstroTimerModel.JOBS_ATIMER_OUTPUT_PIT_FLAGS_EXTRA1) != 0)
			return true;
		else
			return false;
	}

	public byte getExtra_val1() {
		return extra_val1;
	}

	public void setExtra_val1(byte extra_val1) {
		this.extra_val1 = extra_val1;
	}

	public byte getPit_extra1() {
		return pit_extra1;
	}

	public void setPit_extra1(byte pit_extra1) {
		this.pit_extra1 = pit_extra1;
	}

	public void setExtra2Active(boolean b) {
		if (b)
			flags |= BMXAstroTimerModel.JOBS_ATIMER_OUTPUT_PIT_FLAGS_EXTRA2;
		else
			flags &= ~BMXAstroTimerModel.JOBS_ATIMER_OUTPUT_PIT_FLAGS_EXTRA2;
	}

	public boolean isExtra2Active() {
		if ((flags & BMXAstroTimerModel.JOBS_ATIMER_OUTPUT_PIT_FLAGS_EXTRA2) != 0)
			return true;
		else
			return false;
	}

	public byte getExtra_val2() {
		return extra_val2;
	}

	public void setExtra_val2(byte extra_val2) {
		this.extra_val2 = extra_val2;
	}

	public byte getPit_extra2() {
		return pit_extra2;
	}

	public void setPit_extra2(byte pit_extra2) {
		this.pit_extra2 = pit_extra2;
	}

	public void setExtra3Active(boolean b) {
		if (b)
			flags |= BMXAstroTimerModel.JOBS_ATIMER_OUTPUT_PIT_FLAGS_EXTRA3;
		else
			flags &= ~BMXAstroTimerModel.JOBS_ATIMER_OUTPUT_PIT_FLAGS_EXTRA3;
	}

	public boolean isExtra3Active() {
		if ((flags & BMXAstroTimerModel.JOBS_ATIMER_OUTPUT_PIT_FLAGS_EXTRA3) != 0)
			return true;
		else
			return false;
	}

	public byte getExtra_val3() {
		return extra_val3;
	}

	public void setExtra_val3(byte extra_val3) {
		this.extra_val3 = extra_val3;
	}

	public byte getPit_extra3() {
		return pit_extra3;
	}

	public void setPit_extra3(byte pit_extra3) {
		this.pit_extra3 = pit_extra3;
	}

	public EIBAddress2 getOutput() {
		return output;
	}

	public void setOutput(EIBAddress2 output) {
		this.output = output;
	}

	public byte getEis() {
		return eis;
	}

	public void setEis(byte eis) {
		this.eis = eis;
	}

	public byte[] getData() {
		return data;
	}

	/**
	 * Stores the given array without copying it. The model serialises only its first 16 bytes and
	 * zero-fills the slot when the array is shorter.
	 */
	public void setData(byte[] data) {
		this.data = data;
	}

}
