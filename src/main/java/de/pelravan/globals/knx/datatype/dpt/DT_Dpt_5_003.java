/*
 * Narrows the inherited DT_Eis14u type to an angle of 0..360 degrees, scaled onto one byte of
 * 0..255 and shown with a degree sign.
 */
package de.pelravan.globals.knx.datatype.dpt;

import de.pelravan.globals.knx.datatype.DataType;
import de.pelravan.globals.knx.datatype.eis.DT_Eis14u;

/**
 * DPT 5.003: an angle of 0..360 degrees scaled onto a single byte.
 */
public class DT_Dpt_5_003 extends DT_Eis14u
{	
	public static final int MIN_VALUE = 0;
	public static final int MAX_VALUE = 360;
	
    public DT_Dpt_5_003()
    {
        super(DataType.DATATYPE_DPT_5_003, "DPT 5.003 (0°..360°)");
    }

    @Override
    public Integer getMaxValue()
    {
            return MAX_VALUE;
    }

    @Override
    public Integer getMinValue()
    {
            return MIN_VALUE;
    }

    @Override
	public String getValuePostfix()
	{
		return "°";
	}
    
    @Override
    public byte[] getData(Integer value)
    {
            // 90 degrees scales to 63.75 and rounds to 64.
            return new byte[] {(byte) Math.round(value * (255d / 360d))};
    }

    @Override
    public Integer getValue(byte[] data)
    {
            // & 0xff reads the byte unsigned; 64 maps back to 90.35 and rounds to 90.
            return (int) Math.round((data[0] & 0xff) / (255d / 360d));
    }
}
