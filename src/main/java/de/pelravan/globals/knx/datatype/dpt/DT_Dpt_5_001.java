package de.pelravan.globals.knx.datatype.dpt;

import de.pelravan.globals.knx.datatype.DataType;
import de.pelravan.globals.knx.datatype.eis.DT_Eis6;

/**
 * DPT 5.001: a percentage of 0..100 scaled onto a single byte.
 */
public class DT_Dpt_5_001 extends DT_Eis6
{
    public DT_Dpt_5_001()
    {
        super(DataType.DATATYPE_DPT_5_001, "DPT 5.001 (0..100 %)");
    }
}
