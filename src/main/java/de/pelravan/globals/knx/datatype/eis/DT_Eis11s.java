/*
 * Converts a signed 32-bit value between Integer form and a four-byte big-endian array, and
 * supplies the range, scaling, formatting and parsing hooks its DataType parent calls. Its bounds
 * are the full Integer range. Scaled values go through getData(value, factor, offset), which maps
 * a value back to a raw int before encoding, and getValue(data, factor, offset), which decodes and
 * then applies raw*factor+offset.
 */
package de.pelravan.globals.knx.datatype.eis;

import de.pelravan.globals.knx.datatype.DataType;

import java.text.DecimalFormat;
import java.text.ParseException;

public class DT_Eis11s extends DataType<Integer> {
	public static final int MIN_VALUE = Integer.MIN_VALUE;
	public static final int MAX_VALUE = Integer.MAX_VALUE;

	public DT_Eis11s() { super(DataType.DATATYPE_EIS11s, "EIS 11s (4 Byte Value)"); }
	
	protected DT_Eis11s(int datatype, String title) { super(datatype, title); }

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
		// Caller bounds inside the int range replace the type bounds after truncation; min -10.0
		// and max 10.0 clamp 50 to 10.
		int mi = (int) (MIN_VALUE < min ? min : MIN_VALUE);
		int ma = (int) (MAX_VALUE > max ? max : MAX_VALUE);
		return (value < mi ? mi : value > ma ? ma : value);
	}

	@Override
	public boolean isInThisRange(Integer value, double min, double max) {
		return (value >= Math.max(MIN_VALUE, min) && value <= Math.min(MAX_VALUE, max));
	}

	@Override
	public int compareTo(Object o) { return 0; }

	@Override
	public byte[] getData(Integer value) {
		// Each byte is masked and then shifted, and the cast keeps the low eight bits, so -1
		// encodes as four 0xFF bytes and 258 as {0x00, 0x00, 0x01, 0x02}.
		return new byte[] { (byte) ((value & 0xff000000) >> 24), (byte) ((value & 0x00ff0000) >> 16),
				(byte) ((value & 0x0000ff00) >> 8), (byte) (value & 0x000000ff) };
	}

	@Override
	public byte[] getData(Integer value, double factor, double offset) {
		// Offset 100 and factor 2 turn 300 into (300-100)/2 = 100 before encoding.
		return getData((int) ((value - offset) / factor));
	}

	@Override
	public Integer getValue(byte[] data) {
		// Shifting the first byte into the top eight bits restores the sign: four 0xFF bytes read
		// as -1.
		return (data[3] & 0xff) | ((data[2] & 0xff) << 8) | ((data[1] & 0xff) << 16) | ((data[0] & 0xff) << 24);
	}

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
	public int getBmxDataWidth() { return 8; }

	@Override
	public byte getBmxIndex() { return 0x0a; }

}
