/*
 * Converts an unsigned 32-bit value, 0..4294967295 held in a Long, to and from a four-byte
 * big-endian array, and supplies the range, scaling, formatting and parsing hooks its DataType
 * parent calls. A Long holds it because values above 2147483647 do not fit in an int. Scaled
 * values go through getData(value, factor, offset), which maps a value back to a raw long before
 * encoding, and getValue(data, factor, offset), which decodes and then applies raw*factor+offset.
 */
package de.pelravan.globals.knx.datatype.eis;

import de.pelravan.globals.knx.datatype.DataType;

import java.text.DecimalFormat;
import java.text.ParseException;

public class DT_Eis11u extends DataType<Long> {
	public static final long MIN_VALUE = 0;
	public static final long MAX_VALUE = 4294967295L;

	/**
	 * Instantiates a new EIS 11u data type.
	 */
	public DT_Eis11u() { super(DataType.DATATYPE_EIS11u, "EIS 11u (4 Byte unsigned Value)"); }
	
	protected DT_Eis11u(int datatype, String title) { super(datatype, title); }

	@Override
	public Double getDoubleValue(Long value) { return value.doubleValue(); }

	@Override
	public Long getDataValue(Double value) { return value.longValue(); }

	@Override
	public Long getMaxValue() { return MAX_VALUE; }

	@Override
	public Long getMinValue() { return MIN_VALUE; }

	@Override
	public Long getValueInRange(Long value, double factor, double offset) {
		return super.getValueInRange(value, factor, offset, MIN_VALUE, MAX_VALUE);
	}

	@Override
	public boolean isInRange(Long value, double factor, double offset) {
		return super.isInRange(value, factor, offset, MIN_VALUE, MAX_VALUE);
	}

	@Override
	public Long getValueInThisRange(Long value, double min, double max) {
		// Min 1.0 and max 10.0 clamp 0 to 1 and 50 to 10.
		long mi = (long) (MIN_VALUE < min ? min : MIN_VALUE);
		long ma = (long) (MAX_VALUE > max ? max : MAX_VALUE);
		return (value < mi ? mi : (value > ma ? ma : value));
	}

	@Override
	public boolean isInThisRange(Long value, double min, double max) {
		return (value >= Math.max(MIN_VALUE, min) && value <= Math.min(MAX_VALUE, max));
	}

	@Override
	public int compareTo(Object o) { return 0; }

	@Override
	public byte[] getData(Long value) {
		// Long masks keep the upper byte unsigned; 4294967295 encodes as four 0xFF bytes, and bits
		// above 32 are dropped.
		return new byte[] { (byte) ((value & 0xff000000L) >> 24), (byte) ((value & 0x00ff0000L) >> 16),
				(byte) ((value & 0x0000ff00L) >> 8), (byte) (value & 0x000000ff) };
	}

	@Override
	public byte[] getData(Long value, double factor, double offset) {
		return getData((long) ((value - offset) / factor));
	}

	@Override
	public Long getValue(byte[] data) {
		// Each byte is widened to long before shifting, so a first byte of 0x80 yields 2147483648
		// instead of a negative int.
		return (data[3] & 0xff) | (((long) (data[2] & 0xff)) << 8) | (((long) (data[1] & 0xff)) << 16)
				| (((long) (data[0] & 0xff)) << 24);
	}

	@Override
	public Long getValue(byte[] data, double factor, double offset) {
		// Raw 1000 with factor 0.5 and offset 10 gives 510.
		return Double.valueOf(getValue(data) * factor + offset).longValue();
	}

	@Override
	public String getValueAsString(Long value) { return value.toString(); }

	@Override
	public String getValuePostfix() { return ""; }

	@Override
	public String getValuePrefix() { return ""; }

	@Override
	public String getPrintfFormat() { return "%d"; }

	@Override
	public String formatValue(Long value, String format) {
		DecimalFormat df = new DecimalFormat(format);
		df.setMultiplier(1);
		return df.format(value);
	}

	/**
	 * Parsing as long accepts the full unsigned range, which Integer.parseInt could not.
	 */
	@Override
	public Long parseValue(String value) throws Exception { return Long.parseLong(value); }

	@Override
	public Long parseValue(String value, String format) throws Exception {
		try {
			if (format == null)
				return null;
			else
				return new DecimalFormat(format).parse(value).longValue();
		} catch (ParseException e) {
			return Long.parseLong(value);
		}
	}

	@Override
	public int getBmxDataWidth() { return 8; }

	@Override
	public byte getBmxIndex() { return 0x0a; }

}
