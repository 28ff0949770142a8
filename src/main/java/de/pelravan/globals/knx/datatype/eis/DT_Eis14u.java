/*
 * Converts an unsigned one-byte value, 0..255 held in an Integer, to and from a one-byte array,
 * and supplies the range, scaling, formatting and parsing hooks its DataType parent calls. Unlike
 * the other types here, its range methods read their bounds through getMinValue and getMaxValue. A
 * subclass built with the protected constructor can therefore narrow the range by overriding those
 * two methods. Scaled values go through getData(value, factor, offset) and getValue(data, factor,
 * offset), which undo and apply raw*factor+offset.
 */
package de.pelravan.globals.knx.datatype.eis;

import de.pelravan.globals.knx.datatype.DataType;

import java.text.DecimalFormat;
import java.text.ParseException;

/**
 * The Class DT_Eis14u.
 */
public class DT_Eis14u extends DataType<Integer> {
	/**
	 * The Constant MIN_VALUE.
	 */
	public static final int MIN_VALUE = 0;

	/**
	 * The Constant MAX_VALUE.
	 */
	public static final int MAX_VALUE = 255;

	/**
	 * Instantiates a new EIS 14u data type.
	 */
	public DT_Eis14u() { super(DataType.DATATYPE_EIS14u, "EIS 14u (1 Byte unsigned)"); }
	
	protected DT_Eis14u(int datatype, String title) { super(datatype, title); }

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
		return super.getValueInRange(value, factor, offset, getMinValue(), getMaxValue());
	}

	@Override
	public boolean isInRange(Integer value, double factor, double offset) {
		return super.isInRange(value, factor, offset, getMinValue(), getMaxValue());
	}

	@Override
	public Integer getValueInThisRange(Integer value, double min, double max) {
		// The bounds are the tighter of the type's range and min/max, truncated to int.
		int mi = (int) (getMinValue() < min ? min : getMinValue());
		int ma = (int) (getMaxValue() > max ? max : getMaxValue());
		// With min 10.9 and max 300.0 the bounds are 10 and 255, so 5 clamps to 10 and 400 to 255.
		return (value < mi ? mi : (value > ma ? ma : value));
	}

	@Override
	public boolean isInThisRange(Integer value, double min, double max) {
		return (value >= Math.max(getMinValue(), min) && value <= Math.min(getMaxValue(), max));
	}

	@Override
	public int compareTo(Object o) { return 0; }

	/**
	 * Values above 255 lose their high bits: 256 encodes as {0x00}.
	 */
	@Override
	public byte[] getData(Integer value) { return new byte[] { (byte) (value & 0xff) }; }

	@Override
	public byte[] getData(Integer value, double factor, double offset) {
		// Offset 20 and factor 4 turn 100 into (100-20)/4 = 20.
		return getData((int) ((value - offset) / factor));
	}

	/**
	 * Masking with 0xff reads {0xFF} as 255 rather than -1.
	 */
	@Override
	public Integer getValue(byte[] data) { return data[0] & 0xff; }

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
	public String getPrintfFormat() { return "%d"; }

	@Override
	public String formatValue(Integer value, String format) {
		DecimalFormat df = new DecimalFormat(format);
		// Multiplier 1 keeps percent patterns from scaling the value by 100.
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
			// Text the pattern cannot parse falls back to Integer.parseInt; a null format returns
			// null before any parsing.
			return Integer.parseInt(value);
		}
	}

	@Override
	public int getBmxDataWidth() { return 5; }

	@Override
	public byte getBmxIndex() { return 0x0b; }
}
