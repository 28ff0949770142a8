package de.pelravan.globals.knx.datatype.dpt;

import de.pelravan.globals.knx.datatype.DataType;
import de.pelravan.globals.knx.datatype.eis.DT_Eis1;

/**
 * DPT 1.002: a boolean, 1 bit, 0 false and 1 true.
 */
public class DT_Dpt_1_002 extends DT_Eis1
{
    public DT_Dpt_1_002()
    {
        super(DataType.DATATYPE_DPT_1_002, "DPT 1.002 (Boolean)");
    }
}
