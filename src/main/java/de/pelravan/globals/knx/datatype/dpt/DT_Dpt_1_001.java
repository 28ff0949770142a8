package de.pelravan.globals.knx.datatype.dpt;

import de.pelravan.globals.knx.datatype.DataType;
import de.pelravan.globals.knx.datatype.eis.DT_Eis1;

/**
 * DPT 1.001: a switch, 1 bit, 0 off and 1 on.
 */
public class DT_Dpt_1_001 extends DT_Eis1
{
    public DT_Dpt_1_001()
    {
        super(DataType.DATATYPE_DPT_1_001, "DPT 1.001 (Switch)");
    }
}
