package de.pelravan.globals.knx.datatype.dpt;

import de.pelravan.globals.knx.datatype.DataType;
import de.pelravan.globals.knx.datatype.eis.DT_Eis11s;

/**
 * DPT 13.001: a signed count in four bytes.
 */
public class DT_Dpt_13_001 extends DT_Eis11s
{
    public DT_Dpt_13_001()
    {
        super(DataType.DATATYPE_DPT_13_001, "DPT 13.001 (-2147483648..2147483647)");
    }
}
