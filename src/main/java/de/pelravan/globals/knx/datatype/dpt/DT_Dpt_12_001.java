package de.pelravan.globals.knx.datatype.dpt;

import de.pelravan.globals.knx.datatype.DataType;
import de.pelravan.globals.knx.datatype.eis.DT_Eis11u;

/**
 * DPT 12.001: an unsigned count of 0..4294967295 in four bytes.
 */
public class DT_Dpt_12_001 extends DT_Eis11u
{
    public DT_Dpt_12_001()
    {
        super(DataType.DATATYPE_DPT_12_001, "DPT 12.001 (0..4294967295)");
    }
}
