/*
 * Converts a one-bit value between Integer form (0 or 1) and a one-byte array, and supplies the
 * range, scaling, formatting and parsing hooks its DataType parent calls. Scaled values go through
 * getData(value, factor, offset), which undoes raw*factor+offset before encoding, and
 * getValue(data, factor, offset), which decodes and then applies it. Range checks either pass the
 * fixed bounds 0..1 to the parent or narrow them by caller bounds.
 */
package de.pelravan.globals.knx.datatype.eis;

import de.pelravan.globals.knx.datatype.DataType;

import java.text.DecimalFormat;
import java.text.ParseException;

public class DT_Eis1 extends DataType<Integer> {
	/** The Constant MIN_VALUE. */
	public static final int MIN_VALUE = 0;

	/** The Constant MAX_VALUE. */
	public static final int MAX_VALUE = 1;

	/**
	 * Instantiates a new EIS 1 data type.
	 */
	public DT_Eis1() { super(DataType.DATATYPE_EIS1, "EIS 1 (1 Bit)"); }
	
	protected DT_Eis1(int datatype, String title) { super(datatype, title); }

	@Override
	public Double getDoubleValue(Integer value) { return value.doubleValue(); }

	@Override
	public Integer getDataValue(Double value) { return value.intValue(); }

	@Override
	public Integer getMaxValue() { return MAX_VALUE; }

	@Override
	public Integer getMinValue() { return MIN_VALUE; }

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
		// Caller bounds tighter than 0..1 are truncated to int and replace the type bounds; min
		// -3.0 and max 5.0 leave 0..1, so 4 clamps to 1.
		int mi = (int) (MIN_VALUE < min ? min : MIN_VALUE);
		int ma = (int) (MAX_VALUE > max ? max : MAX_VALUE);
		return (value < mi ? mi : (value > ma ? ma : value));
	}

	@Override
	public boolean isInThisRange(Integer value, double min, double max) {
		return (value >= Math.max(MIN_VALUE, min) && value <= Math.min(MAX_VALUE, max));
	}

	@Override
	public int compareTo(Object o) { return 0; }

	@Override
	public byte[] getData(Integer value) { return new byte[] { (byte) (value & 0x01) }; }

	@Override
	public byte[] getData(Integer value, double factor, double offset) {
		// With offset 0 and factor 10, value 10 gives (10-0)/10 = 1, encoded as {0x01}.
		return getData((int) ((value - offset) / factor));
	}

	@Override
	public Integer getValue(byte[] data) { return data[0] & 0x01; }

	@Override
	public Integer getValue(byte[] data, double factor, double offset) {
		return Double.valueOf(getValue(data) * factor + offset).intValue();
	}

	@Override
	public String getValueAsString(Integer value) { return value.toString(); }

	@Override
	public String getValuePostfix() { return ""; }

	@Override
	public String getValuePrefix() { return ""; }

	@Override
	public String formatValue(Integer value, String format) {
		DecimalFormat df = new DecimalFormat(format);
		// Resetting the multiplier keeps a percent pattern from scaling, so "0%" formats 1 as
		// "1%", not "100%".
		df.setMultiplier(1);
		return df.format(value);
	}

	@Override
	public String getPrintfFormat() { return "%d"; }

	@Override
	public Integer parseValue(String value) throws Exception { return Integer.parseInt(value); }

	@Override
	public Integer parseValue(String value, String format) throws Exception {
		try {
			// A null format yields null; text the pattern cannot parse falls back to
			// Integer.parseInt.
			if (format == null)
				return null;
			else
				return new DecimalFormat(format).parse(value).intValue();
		} catch (ParseException e) {
			return Integer.parseInt(value);
		}
	}
	
	@Override
	public int getBmxDataWidth() { return 1; }
	
	@Override
	public byte getBmxIndex() { return 0x01; }

}
