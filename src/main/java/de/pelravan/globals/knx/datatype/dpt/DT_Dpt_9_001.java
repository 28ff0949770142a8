/*
 * Narrows the inherited 2-byte float type for temperatures. Only the type id, label, bounds and
 * unit suffix are overridden, and the conversion stays with DT_Eis5.
 */
package de.pelravan.globals.knx.datatype.dpt;

import de.pelravan.globals.knx.datatype.DataType;
import de.pelravan.globals.knx.datatype.eis.DT_Eis5;

/**
 * DPT 9.001: a temperature of -273..670760 °C as a 2-byte KNX float.
 */
public class DT_Dpt_9_001 extends DT_Eis5
{
    public DT_Dpt_9_001()
    {
        super(DataType.DATATYPE_DPT_9_001, "DPT 9.001 (Temperature)");
    }

    @Override
    public Double getMaxValue()
    {
            return 670760d;
    }

    @Override
    public Double getMinValue()
    {
            // Set near absolute zero, so it is tighter than the -670760 that DT_Dpt_9_002 allows.
            return -273d;
    }

    @Override
	public String getValuePostfix()
	{
		return "°C";
	}
}
