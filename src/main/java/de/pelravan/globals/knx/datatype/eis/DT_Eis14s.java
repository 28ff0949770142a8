/*
 * Converts a signed one-byte value, -128..127 held in an Integer, to and from a one-byte array,
 * and supplies the range, scaling, formatting and parsing hooks its DataType parent calls. Scaled
 * values go through getData(value, factor, offset), which maps a value back to a raw int before
 * encoding, and getValue(data, factor, offset), which decodes and then applies raw*factor+offset.
 * Its getBmxDataWidth and getBmxIndex values, 5 and 0x0b, match those of DT_Eis14u.
 */
package de.pelravan.globals.knx.datatype.eis;

import de.pelravan.globals.knx.datatype.DataType;

import java.text.DecimalFormat;
import java.text.ParseException;

public class DT_Eis14s extends DataType<Integer> {
	/**
	 * The Constant MIN_VALUE.
	 */
	public static final int MIN_VALUE = Byte.MIN_VALUE;

	/**
	 * The Constant MAX_VALUE.
	 */
	public static final int MAX_VALUE = Byte.MAX_VALUE;

	/**
	 * Instantiates a new EIS 14s data type.
	 */
	public DT_Eis14s() { super(DataType.DATATYPE_EIS14s, "EIS 14s (1 Byte signed)"); }
	
	protected DT_Eis14s(int datatype, String title) { super(datatype, title); }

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
		// Min -10.5 and max 200.0 give bounds -10 and 127, since the tighter of each pair wins and
		// truncation moves toward zero.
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
	public byte[] getData(Integer value) { return new byte[] { (byte) (value & 0xff) }; }

	@Override
	public byte[] getData(Integer value, double factor, double offset) {
		// Offset -20 and factor 2 turn 30 into (30+20)/2 = 25.
		return getData((int) ((value - offset) / factor));
	}

	/**
	 * Casting the byte to int keeps its sign: {0xFF} reads as -1 and {0x80} as -128.
	 */
	@Override
	public Integer getValue(byte[] data) { return (int) data[0]; }

	@Override
	public Integer getValue(byte[] data, double factor, double offset) {
		// Raw -4 with factor 0.5 and offset 0 gives -2.
		return Double.valueOf(getValue(data) * factor + offset).intValue();
	}

	@Override
	public String getValueAsString(Integer value) { return value.toString(); }

	@Override
	public String getValuePostfix() { return ""; }

	@Override
	public String getValuePrefix() { return ""; }

	@Override
	public String getPrintfFormat() { return "%d"; }
	
	@Override
	public String formatValue(Integer value, String format) {
		DecimalFormat df = new DecimalFormat(format);
		df.setMultiplier(1);
		return df.format(value);
	}

	@Override
	public Integer parseValue(String value) throws Exception { return Integer.parseInt(value); }

	@Override
	public Integer parseValue(String value, String format) throws Exception {
		try {
			if (format == null)
				return null;
			else
				return new DecimalFormat(format).parse(value).intValue();
		} catch (ParseException e) {
			// Text the pattern cannot parse falls back to Integer.parseInt.
			return Integer.parseInt(value);
		}
	}
	
	@Override
	public int getBmxDataWidth() { return 5; }
	
	@Override
	public byte getBmxIndex() { return 0x0b; }

}
