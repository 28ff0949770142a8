package de.pelravan.globals.knx.datatype.dpt;

import de.pelravan.globals.knx.datatype.DataType;
import de.pelravan.globals.knx.datatype.eis.DT_Eis10u;

/**
 * DPT 7.001: an unsigned count of 0..65535 in two bytes.
 */
public class DT_Dpt_7_001 extends DT_Eis10u
{
    public DT_Dpt_7_001()
    {
        super(DataType.DATATYPE_DPT_7_001, "DPT 7.001 (0..65535)");
    }
}
