/*
 * Maps a signed 64-bit Long to and from an eight-byte big-endian payload, with optional linear
 * scaling: the scaled getData stores (value - offset) / factor and the scaled getValue returns raw
 * * factor + offset, so each undoes the other up to truncation. Range checks clamp or test against
 * the overlap of the full long range and the caller's interval, and pattern parsing falls back to
 * Long.parseLong.
 */
package de.pelravan.globals.knx.datatype.dpt;

import de.pelravan.globals.knx.datatype.DataType;

import java.text.DecimalFormat;
import java.text.ParseException;

/**
 * DPT 29.010, an 8 byte signed value.
 */
public class DT_Dpt_29
        extends DataType<Long>
{
	public static final long MIN_VALUE = Long.MIN_VALUE;
	public static final long MAX_VALUE = Long.MAX_VALUE;

    public DT_Dpt_29()
    {
        super(DataType.DATATYPE_DPT_29, "DPT 29.010 (8 Byte signed value)");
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
    	// Clamps to the overlap of [MIN_VALUE, MAX_VALUE] and [min, max]; with min 0 and max 100,
    	// 150 yields 100 and -3 yields 0.
    	long mi = (long) (MIN_VALUE < min ? min : MIN_VALUE);
    	long ma = (long) (MAX_VALUE > max ? max : MAX_VALUE);
    	return (value < mi ? mi : value > ma ? ma : value);
    }

    @Override
    public boolean isInThisRange(Long value, double min, double max)
    {
            // Both bounds are inclusive and the comparison runs in double arithmetic.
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
    	// Most significant byte first; each byte cast keeps only the low eight bits after the
    	// shift, so -2 encodes as seven 0xFF bytes followed by 0xFE.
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
    	// Division truncates toward zero: value 25, offset 5, factor 2 stores raw 10.
    	return getData(Long.valueOf((long) ((value - offset) / factor)));
    }

    @Override
    public Long getValue(byte[] data)
    {
        // Needs at least eight bytes; & 0xFFL keeps each byte unsigned before shifting, so data[0]
        // lands in the top byte.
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
    	// Raw 10 with factor 2 and offset 5 gives 25.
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
        // Resets the multiplier a percent or per-mille pattern sets, so pattern "0%" formats 5 as
        // "5%" rather than "500%".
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
    		// A null pattern yields null without trying plain parsing; a ParseException falls
    		// through to Long.parseLong, which throws NumberFormatException when that also fails.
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
