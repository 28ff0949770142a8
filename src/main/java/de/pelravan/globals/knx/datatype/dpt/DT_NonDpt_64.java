/*
 * Carries a signed 64-bit Long as an eight-byte payload, most significant byte first, outside the
 * DPT numbering. Scaled encoding stores (value - offset) / factor and scaled decoding returns raw
 * * factor + offset; clamping and range tests intersect the full long range with the caller's
 * bounds, and parsing with a pattern falls back to Long.parseLong on a ParseException.
 */
package de.pelravan.globals.knx.datatype.dpt;

import de.pelravan.globals.knx.datatype.DataType;

import java.text.DecimalFormat;
import java.text.ParseException;

/**
 * Non-DPT 8 byte signed value.
 */
public class DT_NonDpt_64
        extends DataType<Long>
{
	public static final long MIN_VALUE = Long.MIN_VALUE;
	public static final long MAX_VALUE = Long.MAX_VALUE;

    public DT_NonDpt_64()
    {
        super(DataType.DATATYPE_NON_DPT_64, "NON DPT 64 (8 Byte)");
    }

        @Override
    public Double getDoubleValue(Long value)
    {
    	return value.doubleValue();
    }

    @Override
    public Long getDataValue(Double value)
    {
    	return value.longValue();
    }

    @Override
    public Long getMaxValue()
    {
            return MAX_VALUE;
    }

    @Override
    public Long getMinValue()
    {
            return MIN_VALUE;
    }

    @Override
    public Long getValueInRange(Long value, double factor, double offset)
    {
    	return super.getValueInRange(value, factor, offset, MIN_VALUE, MAX_VALUE);
    }

    @Override
    public boolean isInRange(Long value, double factor, double offset)
    {
            return super.isInRange(value, factor, offset, MIN_VALUE, MAX_VALUE);
    }

    @Override
    public Long getValueInThisRange(Long value, double min, double max)
    {
    	// Bounds are narrowed to what a long can hold before clamping: with min -10 and max 10, 42
    	// yields 10.
    	long mi = (long) (MIN_VALUE < min ? min : MIN_VALUE);
    	long ma = (long) (MAX_VALUE > max ? max : MAX_VALUE);
    	return (value < mi ? mi : value > ma ? ma : value);
    }

    @Override
    public boolean isInThisRange(Long value, double min, double max)
    {
            // Inclusive at both ends and compared as doubles, so a value equal to max passes.
            if (value >= Math.max(MIN_VALUE, min) && value <= Math.min(MAX_VALUE, max))
                    return true;
            return false;
    }

    @Override
    public int compareTo(Object o)
    {
            return 0;
    }

    @Override
    public byte[] getData(Long value)
    {
    	// Each shifted field is cast to byte, keeping its low eight bits; 258 encodes as six zero
    	// bytes then 0x01, 0x02.
    	return new byte[] {(byte)((value & 0xFF00000000000000l) >> 56),
    			(byte)((value & 0x00FF000000000000l) >> 48),
    			(byte)((value & 0x0000FF0000000000l) >> 40),
    			(byte)((value & 0x000000FF00000000l) >> 32),
    			(byte)((value & 0x00000000FF000000l) >> 24),
				(byte)((value & 0x0000000000FF0000l) >> 16),
				(byte)((value & 0x000000000000FF00l) >> 8),
				(byte)(value & 0xFF)};
    }

    @Override
    public byte[] getData(Long value, double factor, double offset)
    {
    	// The quotient is truncated toward zero: value 7, offset 1, factor 4 stores raw 1, since 6
    	// / 4 = 1.5.
    	return getData(Long.valueOf((long) ((value - offset) / factor)));
    }

    @Override
    public Long getValue(byte[] data)
    {
        // data[7] is the least significant byte; masking with 0xFFL stops bytes above 0x7F from
        // sign-extending into higher bits. At least eight bytes are required.
        return ((data[7] & 0xFFL)
        		| ((data[6] & 0xFFL) << 8)
        		| ((data[5] & 0xFFL) << 16)
        		| ((data[4] & 0xFFL) << 24)
        		| ((data[3] & 0xFFL) << 32)
        		| ((data[2] & 0xFFL) << 40)
        		| ((data[1] & 0xFFL) << 48)
        		| ((data[0] & 0xFFL) << 56)
        );
    }

    @Override
    public Long getValue(byte[] data, double factor, double offset)
    {
    	// Raw 3 with factor 4 and offset 1 decodes to 13.
    	return Double.valueOf((getValue(data) * factor) + offset).longValue();
    }

    @Override
    public String getValueAsString(Long value)
    {
    	return value.toString();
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
    public String formatValue(Long value, String format)
    {
    	DecimalFormat df = new DecimalFormat(format);
        // Overrides the multiplier of 100 or 1000 that a percent or per-mille pattern applies, so
        // the number prints unscaled.
        df.setMultiplier(1);
        return df.format(value);
    }

    @Override
    public Long parseValue(String value) throws Exception
    {
            return Long.parseLong(value);
    }

    @Override
    public Long parseValue(String value, String format) throws Exception
    {
    	try
    	{
    		// A null format returns null before any parsing; if the pattern parse fails,
    		// Long.parseLong is tried and its NumberFormatException propagates.
    		if (format == null)
    			return null;
			return new DecimalFormat(format).parse(value).longValue();
		}
    	catch (ParseException e)
    	{
		}
        return Long.parseLong(value);
    }

    @Override
	public int getBmxDataWidth()
	{
		return 12;
	}	
    
    @Override
	public byte getBmxIndex()
	{
		return 0;
	}
}
