/*
 * One SMS match pattern record with flags, a data byte, a format byte and a fixed 256-byte text.
 * Reading and writing use the same layout of 1+1+15+1+1+256 = 275 bytes. setBMXJobData returns the
 * byte count so the caller can step to the next record.
 */
package de.pelravan.globals.jobdata.jobs.smsrecv;

import de.pelravan.globals.utils.ByteConv;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

public class BMXSmsReceiverPattern {

	public static final int JOBS_SMSR_PATTERN_SIZE = 256;

	public static final int JOBS_SMSR_PATTERN_FLAG_CASE_INSENSITIVE = (1 << 0);
	public static final int JOBS_SMSR_PATTERN_FLAG_FIND_ANYWHERE = (1 << 1);
	public static final int JOBS_SMSR_PATTERN_FLAG_ACTIVE = (1 << 2);

	private int flags;
	private int data;
	private int format; // eis
	private String pattern;

	public void setFlags(int flags) {
		this.flags = flags;
	}

	public int getFlags() {
		return flags;
	}

	public boolean getFlag(int flag) {
		if ((flags & flag) != 0) {
			return true;
		}
		return false;
	}

	public void setFlag(int flag, boolean active) {
		flags = flags & ~flag;
		if (active == true) {
			flags = flags | flag;
		}
	}

	public int getData() {
		return data;
	}

	public void setData(int data) {
		this.data = data;
	}

	public void setEis(int format) {
		this.format = format;
	}

	public int getEis() {
		return format;
	}

	public String getPattern() {
		return pattern;
	}

	public void setPattern(String pattern) {
		this.pattern = pattern;
	}

	public int setBMXJobData(byte[] data, int offset) {

		int ptr = offset;

		setFlags(data[ptr++] & 0xff);
		setData(data[ptr++] & 0xff);

		// These 15 bytes are skipped here and written as zeros by getJobData.
		ptr += 15;
		setEis(data[ptr++] & 0xff);
		// A padding byte follows the format byte; getJobData writes it as 0.
		ptr++;
		setPattern(ByteConv.byte2string(data, ptr, JOBS_SMSR_PATTERN_SIZE));
		ptr += JOBS_SMSR_PATTERN_SIZE;

		// Always 275, whatever the text holds, so consecutive records line up.
		return ptr - offset;
	}

	public void getJobData(ByteArrayOutputStream baos) throws IOException {

		baos.write(getFlags());
		baos.write(getData());
		baos.write(new byte[15]);
		baos.write(getEis());
		baos.write(0);
		// A fixed length keeps the record at 275 bytes, so the offsets in setBMXJobData stay
		// valid.
		baos.write(ByteConv.string2byteFixedLen(getPattern(),
				JOBS_SMSR_PATTERN_SIZE));
	}
}
