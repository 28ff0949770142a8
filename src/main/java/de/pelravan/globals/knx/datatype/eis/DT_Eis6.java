/*
 * Maps a 0–100 percentage onto one byte of 0–255 by scaling with 2.55 and rounding both ways. The
 * factor/offset overloads put a linear scale around that mapping, and the range helpers bound
 * values to 0–100 intersected with the caller's limits.
 */
package de.pelravan.globals.knx.datatype.eis;

import de.pelravan.globals.knx.datatype.DataType;

import java.text.DecimalFormat;
import java.text.ParseException;

public class DT_Eis6 extends DataType<Integer> {

	public final static int MIN_VALUE = 0;
	public final static int MAX_VALUE = 100;

	public DT_Eis6() {
		super(DataType.DATATYPE_EIS6, "EIS 6 (1 Byte)");
	}


	protected DT_Eis6(int datatype, String title) {
		super(datatype, title);
	}

	@Override
	public Double getDoubleValue(Integer value) {
		return value.doubleValue();
	}

	@Override
	public Integer getDataValue(Double value) {
		return value.intValue();
	}

	@Override
	public Integer getMaxValue() {
		return MAX_VALUE;
	}

	@Override
	public Integer getMinValue() {
		return MIN_VALUE;
	}

	@Override
	public Integer getValueInRange(Integer value, double factor, double offset) {
		return super.getValueInRange(value, factor, offset, MIN_VALUE, MAX_VALUE);
	}

	@Override
	public boolean isInRange(Integer value, double factor, double offset) {
		return super.isInRange(value, factor, offset, MIN_VALUE, MAX_VALUE);
	}

	@Override
	public Integer getValueInThisRange(Integer value, double min, double max) {
		// The bounds are cast to int, truncating toward zero, so a min of 10.7 becomes 10;
		// isInThisRange compares against the untruncated doubles instead.
		int mi = (int)(MIN_VALUE < min ? min : MIN_VALUE);
		int ma = (int)(MAX_VALUE > max ? max : MAX_VALUE);
		return value < mi ? mi : (value > ma ? ma : value);
	}

	@Override
	public boolean isInThisRange(Integer value, double min, double max) {
		if (value >= Math.max(MIN_VALUE, min) && value <= Math.min(MAX_VALUE, max))
			return true;
		else
			return false;
	}

	@Override
	public int compareTo(Object o) {
		return 0;
	}

	@Override
	public byte[] getData(Integer value) {
		// 50 becomes round(127.5) = 128, which is stored as byte 0x80; 100 gives 255 (0xFF).
		return new byte[]{(byte)Math.round((value * 2.55))};
	}

	@Override
	public byte[] getData(Integer value, double factor, double offset) {
		// The cast truncates the raw value: 55 with offset 5 and factor 2 gives 25, and 56 also
		// gives 25 (25.5 truncated).
		return getData((int)((value - offset) / factor));
	}

	@Override
	public Integer getValue(byte[] data) {
		// Masking with 0xFF reads the byte as 0–255 instead of as a signed value, so 0x80 gives
		// round(128 / 2.55) = 50 rather than a negative number.
		return (int) Math.round(((data[0] & 0xFF)) / 2.55);
	}

	@Override
	public Integer getValue(byte[] data, double factor, double offset) {
		// intValue truncates the scaled result toward zero.
		return Double.valueOf(getValue(data) * factor + offset).intValue();
	}

	@Override
	public String getValueAsString(Integer value) {
		return value.toString();
	}

	@Override
	public String getValuePostfix() {
		return "%";
	}

	@Override
	public String getValuePrefix() {
		return "";
	}

	@Override
	public String getPrintfFormat() {
		return "%d";
	}

	@Override
	public String formatValue(Integer value, String format) {
		DecimalFormat df = new DecimalFormat(format);
		// Keeps the number unscaled even when the pattern contains a percent sign, which would
		// otherwise make DecimalFormat multiply by 100.
		df.setMultiplier(1);
		return df.format(value);
	}

	@Override
	public Integer parseValue(String value) throws Exception {
		return Integer.parseInt(value);
	}

	@Override
	public Integer parseValue(String value, String format) throws Exception {
		try {
			// A null format yields null. Text that the pattern rejects falls back to plain integer
			// parsing, which throws NumberFormatException if that also fails.
			if (format == null)
				return null;
			return new DecimalFormat(format).parse(value).intValue();
		} catch (ParseException e) {
			return Integer.parseInt(value);
		}
	}


	@Override
	public int getBmxDataWidth() {
		return 5;
	}


	@Override
	public byte getBmxIndex() {
		return 4;
	}

}
