/*
 * Converts an unsigned 16-bit value, 0..65535 held in an Integer, to and from a two-byte
 * big-endian array, and supplies the range, scaling, formatting and parsing hooks its DataType
 * parent calls. Scaled values go through getData(value, factor, offset), which maps a value back
 * to a raw integer before encoding, and getValue(data, factor, offset), which decodes and then
 * applies raw*factor+offset. Its getBmxDataWidth and getBmxIndex values, 6 and 0x06, match those
 * of DT_Eis10s.
 */
package de.pelravan.globals.knx.datatype.eis;

import de.pelravan.globals.knx.datatype.DataType;

import java.text.DecimalFormat;
import java.text.ParseException;

/**
 * The Class DT_Eis10u.
 */
public class DT_Eis10u extends DataType<Integer> {
	/** The Constant MIN_VALUE. */
	public static final int MIN_VALUE = 0;

	/** The Constant MAX_VALUE. */
	public static final int MAX_VALUE = 65535;

	/**
	 * Instantiates a new EIS 10u data type.
	 */
	public DT_Eis10u() { super(DataType.DATATYPE_EIS10u, "EIS 10u (2 Byte unsigned Value)"); }
	
	protected DT_Eis10u(int datatype, String title) { super(datatype, title); }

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
		int mi = (int) (MIN_VALUE < min ? min : MIN_VALUE);
		// With min 100.5 and max 1000.0 the bounds become 100 and 1000, so 20 clamps to 100.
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
	public byte[] getData(Integer value) {
		// Only the low 16 bits are encoded: 65535 gives {0xFF, 0xFF} and 258 gives {0x01, 0x02}.
		return new byte[] { (byte) ((value & 0xff00) >> 8), (byte) (value & 0xff) };
	}

	@Override
	public byte[] getData(Integer value, double factor, double offset) {
		// Offset 5 and factor 2 turn 25 into (25-5)/2 = 10, encoded as {0x00, 0x0A}.
		return this.getData((int) ((value - offset) / factor));
	}

	@Override
	public Integer getValue(byte[] data) {
		// Masking each byte with 0xff keeps the result unsigned, so {0xFF, 0xFF} reads as 65535,
		// not -1.
		return (data[1] & 0xff) | ((data[0] & 0xff) << 8);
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
			return Integer.parseInt(value);
		}
	}

	@Override
	public int getBmxDataWidth() { return 6; }

	@Override
	public byte getBmxIndex() { return 0x06; }

}
