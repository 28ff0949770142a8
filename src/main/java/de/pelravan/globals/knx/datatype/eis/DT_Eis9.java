/*
 * Converts KNX EIS 9 values between Java floats and four bytes holding the IEEE 754
 * single-precision bit pattern, most significant byte first. The factor/offset overloads apply a
 * linear scale in double arithmetic and then narrow to float, and the range helpers bound values
 * against the full finite float range.
 */
package de.pelravan.globals.knx.datatype.eis;

import de.pelravan.globals.knx.datatype.DataType;

import java.text.DecimalFormat;
import java.text.ParseException;

public class DT_Eis9 extends DataType<Float> {

	/**
	 * Float.MIN_VALUE is the smallest positive float, so the negated maximum serves as the lower
	 * bound.
	 */
	public final static float MIN_VALUE = -Float.MAX_VALUE;
	public final static float MAX_VALUE = Float.MAX_VALUE;

	public DT_Eis9() {
		super(DataType.DATATYPE_EIS9, "EIS 9 (4 Byte FP)");
	}

	protected DT_Eis9(int datatype, String title) {
		super(datatype, title);
	}

	@Override
	public Double getDoubleValue(Float value) {
		return value.doubleValue();
	}

	@Override
	public Float getDataValue(Double value) {
		return value.floatValue();
	}

	@Override
	public Float getMaxValue() {
		return MAX_VALUE;
	}

	@Override
	public Float getMinValue() {
		return MIN_VALUE;
	}

	@Override
	public Float getValueInRange(Float value, double factor, double offset) {
		return super.getValueInRange(value, factor, offset, MIN_VALUE, MAX_VALUE);
	}

	@Override
	public boolean isInRange(Float value, double factor, double offset) {
		return super.isInRange(value, factor, offset, MIN_VALUE, MAX_VALUE);
	}

	@Override
	public Float getValueInThisRange(Float value, double min, double max) {
		float mi = (float)(MIN_VALUE < min ? min : MIN_VALUE);
		float ma = (float)(MAX_VALUE > max ? max : MAX_VALUE);

		return value < mi ? mi : (value > ma ? ma : value);
	}

	@Override
	public boolean isInThisRange(Float value, double min, double max) {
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
	public byte[] getData(Float value) {
		// floatToIntBits folds every NaN into one canonical pattern. The shift of the top byte
		// sign-extends, but the byte cast keeps only the low eight bits; 1.0f (0x3F800000) yields
		// 3F 80 00 00.
		int iv = Float.floatToIntBits(value);
		return new byte[]{(byte) (( iv & 0xFF000000) >> 24), (byte) (( iv & 0xFF0000) >> 16), (byte) (( iv & 0xFF00) >> 8), (byte) (iv & 0xFF)};
	}

	@Override
	public byte[] getData(Float value, double factor, double offset) {
		return getData((float)((value - offset) / factor));
	}

	@Override
	public Float getValue(byte[] data) {
		// Needs at least four bytes, and each is masked with 0xFF so that signed bytes do not set
		// higher bits when they are shifted together.
		int val = (data[3] & 0xFF) | ((data[2] & 0xFF) << 8) | ((data[1] & 0xFF) << 16) | ((data[0] & 0xFF) << 24);
		return Float.intBitsToFloat(val);
	}

	@Override
	public Float getValue(byte[] data, double factor, double offset) {
		// The scaling runs in double and then narrows to float, so results beyond the float range
		// become infinity.
		return Double.valueOf(getValue(data) * factor + offset).floatValue();
	}

	@Override
	public String getValueAsString(Float value) {
		return value.toString();
	}

	@Override
	public String getValuePostfix() {
		return "";
	}

	@Override
	public String getValuePrefix() {
		return "";
	}

	@Override
	public String getPrintfFormat() {
		return "%f";
	}

	@Override
	public String formatValue(Float value, String format) {
		DecimalFormat df = new DecimalFormat(format);
		// Keeps the number unscaled even when the pattern contains a percent sign, which would
		// otherwise make DecimalFormat multiply by 100.
		df.setMultiplier(1);
		return df.format(value);
	}

	@Override
	public Float parseValue(String value) throws Exception {
		return Float.parseFloat(value);
	}

	@Override
	public Float parseValue(String value, String format) throws Exception {
		try {
			// A null format yields null. Text that the pattern rejects falls back to
			// Float.parseFloat, which throws NumberFormatException if that also fails.
			if (format == null)
				return null;
			return new DecimalFormat(format).parse(value).floatValue();
		} catch (ParseException e) {
			return Float.parseFloat(value);
		}
	}


	@Override
	public int getBmxDataWidth() {
		return 8;
	}


	@Override
	public byte getBmxIndex() {
		return 9;
	}

}
