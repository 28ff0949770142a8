/*
 * A DT_Eis5 subclass for temperature differences. It overrides only the type id, label, symmetric
 * bounds and unit suffix, and keeps the inherited 2-byte float conversion.
 */
package de.pelravan.globals.knx.datatype.dpt;

import de.pelravan.globals.knx.datatype.DataType;
import de.pelravan.globals.knx.datatype.eis.DT_Eis5;

/**
 * DPT 9.002: a temperature difference of -670760..670760 K as a 2-byte KNX float.
 */
public class DT_Dpt_9_002 extends DT_Eis5
{
    public DT_Dpt_9_002()
    {
        super(DataType.DATATYPE_DPT_9_002, "DPT 9.002 (Temperature Difference)");
    }

    @Override
    public Double getMaxValue()
    {
            return 670760d;
    }

    @Override
    public Double getMinValue()
    {
            return -670760d;
    }

    @Override
	public String getValuePostfix()
	{
		// Kelvin, because a difference in °C equals the same difference in K.
		return "K";
	}
}
