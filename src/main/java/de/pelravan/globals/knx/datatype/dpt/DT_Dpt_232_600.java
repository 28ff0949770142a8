/*
 * Converts a 24-bit RGB colour held in one Integer to and from a three-byte payload, highest byte
 * first, and prints it as three slash-separated byte values. Factor and offset play no part: the
 * scaled getData and getValue overloads delegate to the plain ones, min, max, offset and factor
 * are all reported as disabled, and the range is fixed at 0..16777215.
 */
package de.pelravan.globals.knx.datatype.dpt;

import de.pelravan.globals.knx.datatype.DataType;

import java.text.DecimalFormat;

/**
 * DPT 232.600 (3 byte RGB)
 */
public class DT_Dpt_232_600
  extends DataType<Integer>
{
	public DT_Dpt_232_600()
	{
		super(DataType.DATATYPE_DPT_232_600, "DPT 232.600 (3 byte RGB)");
	}

	@Override
	public Double getDoubleValue(Integer value)
	{
		return new Double(value);
	}

	@Override
	public Integer getDataValue(Double value)
	{
		return value.intValue();
	}

	@Override
	public boolean getMinEnabled()
	{
		return false;
	}

	@Override
	public boolean getMaxEnabled()
	{
		return false;
	}

	@Override
	public boolean getOffsetEnabled()
	{
		return false;
	}

	@Override
	public boolean getFactorEnabled()
	{
		return false;
	}

	@Override
	public Integer getMaxValue()
	{
			return 16777215;
	}

	@Override
	public Integer getMinValue()
	{
			return 0;
	}

	@Override
	public Integer getValueInRange(Integer value, double factor, double offset)
	{
			// Masks to the low 24 bits instead of scaling, so -1 becomes 16777215 and 0x1000005
			// becomes 5.
			return value & 0xFFFFFF;
	}

	@Override
	public Integer getValueInThisRange(Integer value, double min, double max)
	{
			// Clamps in double arithmetic and casts back; with min 0 and max 255, 300 yields 255.
			return (int)Math.min(Math.max(value, min), max);
	}

	@Override
	public boolean isInRange(Integer value, double factor, double offset)
	{
			return true;
	}

	@Override
	public boolean isInThisRange(Integer value, double min, double max)
	{
			if (value > min && value < max)
	            return true;
	        return false;
	}

	@Override
	public int compareTo(Object o)
	{
			return 0;
	}

	@Override
	public byte[] getData(Integer value)
	{
		// Big-endian split: 0x12AB34 gives {0x12, 0xAB, 0x34}; bits above the 24th are dropped.
		byte[] ret = new byte[3];
        ret[0] = (byte) ((value >> 16) & 0xFF);
        ret[1] = (byte) ((value >> 8) & 0xFF);
        ret[2] = (byte) ((value >> 0) & 0xFF);
        return ret;
	}

	@Override
	public byte[] getData(Integer value, double factor, double offset)
	{
		return getData(value);
	}

	@Override
	public Integer getValue(byte[] data)
	{
        // Reads only the first three bytes; & 0xFF stops negative bytes from sign-extending, so
        // {0xFF, 0, 0} yields 16711680.
        return ((data[0] & 0xFF) << 16) | ((data[1] & 0xFF) << 8) | ((data[2] & 0xFF) << 0);
	}

	@Override
	public Integer getValue(byte[] data, double factor, double offset)
	{
		return getValue(data);
	}

	@Override
	public String getValueAsString(Integer value)
	{
		// 0xFF8000 prints as "255/128/0".
		return new StringBuilder().append((value >> 16) & 0xFF).append("/").append((value >> 8) & 0xFF).append("/").append((value >> 0) & 0xFF).toString();
	}

	@Override
	public String getValuePostfix()
	{
			return "";
	}

	@Override
	public String getValuePrefix()
	{
			return "";
	}

	@Override
	public String getPrintfFormat()
	{
			return "%d";
	}

	@Override
	public String formatValue(Integer value, String format)
	{
			DecimalFormat sdf = new DecimalFormat(format);
	        return sdf.format(value);
	}

	@Override
	public Integer parseValue(String value) throws Exception
	{
			return Integer.parseInt(value);
	}

	@Override
	public Integer parseValue(String value, String format) throws Exception
	{
			DecimalFormat sdf = new DecimalFormat();
	        // Parses with a default-locale DecimalFormat and truncates any fraction through
	        // intValue.
	        return sdf.parse(value).intValue();
	}

	@Override
	public int getBmxDataWidth()
	{
			return 7;
	}
	
	@Override
	public byte getBmxIndex()
	{
		return 7;
	}
	
}
