/*
 * Converts KNX EIS 5 values between doubles and a two-byte float made of one sign bit, four
 * exponent bits and an eleven-bit two's-complement mantissa in hundredths, so a value is 0.01 ×
 * mantissa × 2^exponent. getData encodes, getValue decodes, the factor/offset overloads wrap both
 * in a linear scale, and the range helpers clamp or test against the encodable limits.
 */
package de.pelravan.globals.knx.datatype.eis;

import de.pelravan.globals.knx.datatype.DataType;

import java.text.DecimalFormat;

public class DT_Eis5 extends DataType<Double> {

	/**
	 * The extremes of the encoding: -2048 × 0.01 × 2^15 = -671088.64 and 2047 × 0.01 × 2^15 =
	 * 670760.96.
	 */
	public final static double MIN_VALUE = -671088.64;
	public final static double MAX_VALUE = 670760.96;

	public DT_Eis5() {
		super(DataType.DATATYPE_EIS5, "EIS 5 (2 Byte FP)");
	}


	protected DT_Eis5(int datatype, String title) {
		super(datatype, title);
	}

	@Override
	public Double getDoubleValue(Double value) {
		return value;
	}

	@Override
	public Double getDataValue(Double value) {
		return value;
	}

	@Override
	public Double getMaxValue() {
		return MAX_VALUE;
	}

	@Override
	public Double getMinValue() {
		return MIN_VALUE;
	}

	@Override
	public Double getValueInRange(Double value, double factor, double offset) {
		return super.getValueInRange(value, factor, offset, getMinValue(), getMaxValue());
	}

	@Override
	public boolean isInRange(Double value, double factor, double offset) {
		return super.isInRange(value, factor, offset, getMinValue(), getMaxValue());
	}

	@Override
	public Double getValueInThisRange(Double value, double min, double max) {
		// Intersects the type's limits with the caller's bounds before clamping; for example, min
		// -10 and max 1e9 clamp to [-10, 670760.96].
		double mi = getMinValue() < min ? min : getMinValue();
		double ma = getMaxValue() > max ? max : getMaxValue();

		return value < mi ? mi : (value > ma ? ma : value);
	}

	@Override
	public boolean isInThisRange(Double value, double min, double max) {
		if (value >= Math.max(getMinValue(), min) && value <= Math.min(getMaxValue(), max))
			return true;
		else
			return false;
	}

	@Override
	public int compareTo(Object o) {
		return 0;
	}

	@Override
	public byte[] getData(Double value) {
		// Encodes as 2-byte float: sign bit, 4-bit exponent, 11-bit two's complement mantissa (0.01 resolution)
		byte[] newByte = new byte[2];
		int vz = 0;
		int man = 0;
		int exp = 0;
		if (value < 0)
		{
			vz = 1;
			value = value * -1;
		}
		// Halves the magnitude until it fits the mantissa, raising the exponent once per halving;
		// 25.0 halves once to 12.5 with exp 1. Negatives may stay at 20.48 because mantissa 2048
		// leaves zero in eleven bits, which getValue reads back as -2048, while positives must
		// stop at 20.47 (2047).
		if (vz == 1)
		{
			while (value > 20.48 && exp < 16)
			{
				exp++;
				value = value / 2;
			}
		}
		else
		{
			while (value > 20.47 && exp < 16)
			{
				exp++;
				value = value / 2;
			}
		}
		// exp reaches 16 only when the magnitude is too large for exponent 15; these byte pairs
		// decode to exactly MIN_VALUE and MAX_VALUE.
		if (exp > 15)
		{
			// Out of range: clamp to the largest encodable magnitude
			if (vz == 1)
			{
				newByte[0] = (byte)0xF8;
				newByte[1] = (byte)0x00;
			}
			else
			{
				newByte[0] = (byte)0x7F;
				newByte[1] = (byte)0xFF;
			}
		}
		else
		{
			// Negative mantissas are stored as eleven-bit two's complement: -1.0 gives (~100 &
			// 0x7FF) + 1 = 1948 (0x79C), so the bytes become 0x87 0x9C.
			if (vz == 1)
				man = (~(int)Math.round(value * 100) & 0x7FF) + 1;
			else
				man = (int)Math.round(value * 100);
			// Puts the sign in bit 7, the exponent in bits 6-3 and the top three mantissa bits in
			// bits 2-0; 25.0 (exp 1, man 1250 = 0x4E2) yields 0x0C 0xE2.
			newByte[0] = (byte)(vz << 7);
			newByte[0] |= (byte)((exp & 0xF) << 3);
			newByte[0] |= (byte)((man & 0x700) >> 8);
			newByte[1] = (byte)(man & 0xFF);
		}
		return newByte;
	}

	@Override
	public byte[] getData(Double value, double factor, double offset) {
		// This is the inverse of the scaled getValue: 25 with offset 5 and factor 2 encodes a raw
		// 10.
		return getData((value - offset) / factor);
	}

	@Override
	public Double getValue(byte[] data) {
		double ergebnis = 0;
		int vz = (data[0] & 0x80) >> 7;
		int exp = (data[0] & 0x78) >> 3;
		int man = ((data[0] & 0x07) << 8) | (data[1] & 0xFF);
		if (vz == 1)
			man = (~man & 0x07FF) + 1;
		ergebnis = 0.01 * (double)man * Math.pow(2, exp);
		if (vz == 1)
			ergebnis *= -1.00;
		return ergebnis;
	}

	@Override
	public Double getValue(byte[] data, double factor, double offset) {
		return getValue(data) * factor + offset;
	}

	@Override
	public String getValueAsString(Double value) {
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
	public String formatValue(Double value, String format) {
		// applyPattern changes the df formatter held outside this method, so the pattern stays set
		// for later callers.
		df.applyPattern(format);

		return df.format(value);
	}

	@Override
	public Double parseValue(String value) throws Exception {
		return Double.parseDouble(value);
	}

	@Override
	public Double parseValue(String value, String format) throws Exception {
		return new DecimalFormat(format).parse(value).doubleValue();
	}


	@Override
	public int getBmxDataWidth() {
		return 6;
	}


	@Override
	public byte getBmxIndex() {
		return 5;
	}

}
