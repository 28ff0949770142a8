/*
 * Converts a signed 16-bit value between Short form and a two-byte big-endian array, high byte
 * first, and supplies the range, scaling, formatting and parsing hooks its DataType parent calls.
 * Its bounds are the full Short range. Scaled values go through getData(value, factor, offset),
 * which maps a value back to a raw short before encoding, and getValue(data, factor, offset),
 * which decodes and then applies raw*factor+offset.
 */
package de.pelravan.globals.knx.datatype.eis;

import de.pelravan.globals.knx.datatype.DataType;

import java.text.DecimalFormat;
import java.text.ParseException;

public class DT_Eis10s extends DataType<Short> {
	public static final Short MIN_VALUE = Short.MIN_VALUE;
	public static final Short MAX_VALUE = Short.MAX_VALUE;

	public DT_Eis10s() { super(DataType.DATATYPE_EIS10s, "EIS 10s (2 Byte Value)"); }
	
	protected DT_Eis10s(int datatype, String title) { super(datatype, title); }

	@Override
	public Double getDoubleValue(Short value) { return value.doubleValue(); }

	@Override
	public Short getDataValue(Double value) { return value.shortValue(); }

	@Override
	public Short getMaxValue() { return MAX_VALUE; }

	@Override
	public Short getMinValue() { return MIN_VALUE; }

	@Override
	public Short getValueInRange(Short value, double factor, double offset) {
		return super.getValueInRange(value, factor, offset, MIN_VALUE, MAX_VALUE);
	}

	@Override
	public boolean isInRange(Short value, double factor, double offset) {
		return super.isInRange(value, factor, offset, MIN_VALUE, MAX_VALUE);
	}

	@Override
	public Short getValueInThisRange(Short value, double min, double max) {
		// The ternaries compare as double, so caller bounds inside the Short range replace the
		// type bounds after truncation: min 10.0 and max 100.0 clamp 250 to 100.
		short mi = (short) (MIN_VALUE < min ? min : MIN_VALUE);
		short ma = (short) (MAX_VALUE > max ? max : MAX_VALUE);
		return (value < mi ? mi : value > ma ? ma : value);
	}

	@Override
	public boolean isInThisRange(Short value, double min, double max) {
		return (value >= Math.max(MIN_VALUE, min) && value <= Math.min(MAX_VALUE, max));
	}

	@Override
	public int compareTo(Object o) { return 0; }

	@Override
	public byte[] getData(Short value) {
		// The short widens to int with sign extension before masking; -2 becomes 0xFFFFFFFE and
		// encodes as {0xFF, 0xFE}.
		return new byte[] { (byte) ((value & 0xff00) >> 8), (byte) (value & 0x00ff) };
	}

	@Override
	public byte[] getData(Short value, double factor, double offset) {
		// Offset 15 and factor 0.5 turn 215 into (215-15)/0.5 = 400, encoded as {0x01, 0x90}.
		return getData((short) ((value - offset) / factor));
	}

	@Override
	public Short getValue(byte[] data) {
		// The cast to short restores the sign: {0xFF, 0xFE} assembles to 0xFFFE, read as -2.
		return (short) ((data[1] & 0xff) | ((data[0] & 0xff)) << 8);
	}

	@Override
	public Short getValue(byte[] data, double factor, double offset) {
		return Double.valueOf(getValue(data) * factor + offset).shortValue();
	}

	@Override
	public String getValueAsString(Short value) { return value.toString(); }

	@Override
	public String getValuePostfix() { return ""; }

	@Override
	public String getValuePrefix() { return ""; }

	@Override
	public String getPrintfFormat() { return "%d"; }
	
	@Override
	public String formatValue(Short value, String format) {
		DecimalFormat df = new DecimalFormat(format);
		df.setMultiplier(1);
		return df.format(value);
	}

	@Override
	public Short parseValue(String value) throws Exception { return Short.parseShort(value); }

	@Override
	public Short parseValue(String value, String format) throws Exception {
		try {
			if (format == null)
				return null;
			else
				return new DecimalFormat(format).parse(value).shortValue();
		} catch (ParseException e) {
			// Text the pattern cannot parse falls back to Short.parseShort.
			return Short.parseShort(value);
		}
	}

	@Override
	public int getBmxDataWidth() { return 6; }

	@Override
	public byte getBmxIndex() { return 0x06; }

}
