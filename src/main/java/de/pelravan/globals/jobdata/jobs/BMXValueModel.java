/*
 * Describes how a job presents one value and converts that description to and from a fixed binary
 * record. The record has three header bytes for EIS code, flags and trigger, then a 64-byte block
 * whose contents depend on the EIS code. setBMXJobData reads this layout from a byte array and
 * getJobData appends the same layout to a stream, so both switch statements must keep the same
 * cases and field order. Fields the record does not carry for a given code keep their current
 * values when reading.
 */
package de.pelravan.globals.jobdata.jobs;

import de.pelravan.globals.utils.ByteConv;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.Charset;

public class BMXValueModel {

	public static final int JOBS_VALUE_FORMAT_EIS1_CONST_LEN = 32;
	public static final int JOBS_VALUE_FORMAT_STRING_LEN = 16;
	
	public static final int JOBS_VALUE_FORMAT_FLAG_ESCAPE_URL = 0x01;
	public static final int JOBS_VALUE_FORMAT_FLAG_TRIGGER = 0x02;


	/**
	 * Defaults to EIS code 1; factor 1, offset 0 and format "%f" likewise stand until a record
	 * supplies them.
	 */
	private byte eis = 1;
	private byte flags;
	private byte trigger_eis14;
	private float factor = 1;
	private float offset = 0;
	private String eis1Text0 = "0";
	private String eis1Text1 = "1";
	private String format = "%f";


	public byte getEis() {
		return eis;
	}
	public void setEis(byte eis) {
		this.eis = eis;
	}
	public byte getFlags() {
		return flags;
	}
	public void setFlags(byte flags) {
		this.flags = flags;
	}
	public byte getTrigger_eis14() {
		return trigger_eis14;
	}
	public void setTrigger_eis14(byte trigger_eis14) {
		this.trigger_eis14 = trigger_eis14;
	}
	public float getFactor() {
		return factor;
	}
	public void setFactor(float factor) {
		this.factor = factor;
	}
	public float getOffset() {
		return offset;
	}
	public void setOffset(float offset) {
		this.offset = offset;
	}
	public String getEis1Text0() {
		return eis1Text0;
	}
	public void setEis1Text0(String eis1Text0) {
		this.eis1Text0 = eis1Text0;
	}
	public String getEis1Text1() {
		return eis1Text1;
	}
	public void setEis1Text1(String eis1Text1) {
		this.eis1Text1 = eis1Text1;
	}
	public String getFormat() {
		return format;
	}
	public void setFormat(String format) {
		this.format = format;
	}
	
	/**
	 * Reads a record starting at offset and returns its length, which is always 67 (3 header bytes
	 * plus 64) whatever the code; the caller adds it to reach the next position. The array must
	 * reach offset + 67 for EIS 1, which fills the whole block with two 32-byte texts.
	 */
	public int setBMXJobData(byte[] data, int offset) {
		int ptr0 = offset;
		
		setEis(data[ptr0++]);
		setFlags(data[ptr0++]);
		setTrigger_eis14(data[ptr0++]);
		// the value block always occupies 64 bytes after the header
		int ptr = ptr0 + 64;
		
		switch (getEis()) {
		case BMXJobModel.JOBS_EIS_1:
			// Text fields are decoded with the platform default charset and trimmed, which strips
			// padding of spaces or zero bytes.
			setEis1Text0(new String(data, ptr0, JOBS_VALUE_FORMAT_EIS1_CONST_LEN).trim());
			ptr0 += JOBS_VALUE_FORMAT_EIS1_CONST_LEN;
			setEis1Text1(new String(data, ptr0, JOBS_VALUE_FORMAT_EIS1_CONST_LEN).trim());
			ptr0 += JOBS_VALUE_FORMAT_EIS1_CONST_LEN;
			break;
		case BMXJobModel.JOBS_EIS_6:
			setFormat(new String(data, ptr0, JOBS_VALUE_FORMAT_STRING_LEN).trim());
			ptr0 += JOBS_VALUE_FORMAT_STRING_LEN;
			break;
		case BMXJobModel.JOBS_EIS_9:
			// EIS 9 and EIS 5 share a layout: factor at bytes 0 to 3, offset at 4 to 7 and a
			// 16-byte format at 8 to 23 of the block, decoded as ISO-8859-1.
			setFactor(ByteConv.byte2float(data, ptr0));
			ptr0 += 4;
			setOffset(ByteConv.byte2float(data, ptr0));
			ptr0 += 4;
			setFormat(new String(data, ptr0, JOBS_VALUE_FORMAT_STRING_LEN, Charset.forName("ISO-8859-1")).trim());
			ptr0 += JOBS_VALUE_FORMAT_STRING_LEN;
			break;
		case BMXJobModel.JOBS_EIS_14:
			setFormat(new String(data, ptr0, JOBS_VALUE_FORMAT_STRING_LEN).trim());
			ptr0 += JOBS_VALUE_FORMAT_STRING_LEN;
			break;
		case BMXJobModel.JOBS_EIS_5:
			setFactor(ByteConv.byte2float(data, ptr0));
			ptr0 += 4;
			setOffset(ByteConv.byte2float(data, ptr0));
			ptr0 += 4;
			setFormat(new String(data, ptr0, JOBS_VALUE_FORMAT_STRING_LEN, Charset.forName("ISO-8859-1")).trim());
			ptr0 += JOBS_VALUE_FORMAT_STRING_LEN;
			break;
		case BMXJobModel.JOBS_EIS_10:
			setFormat(new String(data, ptr0, JOBS_VALUE_FORMAT_STRING_LEN).trim());
			ptr0 += JOBS_VALUE_FORMAT_STRING_LEN;
			break;
		case BMXJobModel.JOBS_EIS_11:
			setFormat(new String(data, ptr0, JOBS_VALUE_FORMAT_STRING_LEN).trim());
			ptr0 += JOBS_VALUE_FORMAT_STRING_LEN;
			break;
		case BMXJobModel.JOBS_EIS_15:
			setFormat(new String(data, ptr0, JOBS_VALUE_FORMAT_STRING_LEN).trim());
			ptr0 += JOBS_VALUE_FORMAT_STRING_LEN;
			break;
		}
		
		// Jumps past whatever the chosen case left unread, so unknown codes also advance by the
		// full block.
		ptr0 = ptr;
		
		return ptr0 - offset;
	}
	
	public void getJobData(ByteArrayOutputStream baos) throws IOException {
		baos.write(getEis());
		baos.write(getFlags());
		baos.write(getTrigger_eis14());
		// The block ends 64 bytes after the header, counted from the stream's current size, so the
		// stream may already hold earlier records.
		int ptr = 64 + baos.size();
		
		switch (getEis()) {
		case BMXJobModel.JOBS_EIS_1:
			baos.write(ByteConv.string2byteFixedLen(getEis1Text0(), JOBS_VALUE_FORMAT_EIS1_CONST_LEN));
			baos.write(ByteConv.string2byteFixedLen(getEis1Text1(), JOBS_VALUE_FORMAT_EIS1_CONST_LEN));
			break;
		case BMXJobModel.JOBS_EIS_6:
			baos.write(ByteConv.string2byteFixedLen(getFormat(), JOBS_VALUE_FORMAT_STRING_LEN));
			break;
		case BMXJobModel.JOBS_EIS_9:
			baos.write(ByteConv.float2byte(getFactor()));
			baos.write(ByteConv.float2byte(getOffset()));
			baos.write(ByteConv.string2byteFixedLen(getFormat(), JOBS_VALUE_FORMAT_STRING_LEN));
			break;
		case BMXJobModel.JOBS_EIS_14:
			baos.write(ByteConv.string2byteFixedLen(getFormat(), JOBS_VALUE_FORMAT_STRING_LEN));
			break;
		case BMXJobModel.JOBS_EIS_5:
			baos.write(ByteConv.float2byte(getFactor()));
			baos.write(ByteConv.float2byte(getOffset()));
			baos.write(ByteConv.string2byteFixedLen(getFormat(), JOBS_VALUE_FORMAT_STRING_LEN));
			break;
		case BMXJobModel.JOBS_EIS_10:
			baos.write(ByteConv.string2byteFixedLen(getFormat(), JOBS_VALUE_FORMAT_STRING_LEN));
			break;
		case BMXJobModel.JOBS_EIS_11:
			baos.write(ByteConv.string2byteFixedLen(getFormat(), JOBS_VALUE_FORMAT_STRING_LEN));
			break;
		case BMXJobModel.JOBS_EIS_15:
			baos.write(ByteConv.string2byteFixedLen(getFormat(), JOBS_VALUE_FORMAT_STRING_LEN));
			break;
		}
		
		// pad the value block to its fixed size
		if (baos.size() < ptr) {
			// Zero bytes fill the gap, so the record reaches the 67 bytes that setBMXJobData skips
			// over.
			baos.write(new byte[ptr - baos.size()]);
		}
	}
	
}
