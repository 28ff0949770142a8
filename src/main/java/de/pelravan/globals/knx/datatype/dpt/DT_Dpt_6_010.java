package de.pelravan.globals.knx.datatype.dpt;

import de.pelravan.globals.knx.datatype.DataType;
import de.pelravan.globals.knx.datatype.eis.DT_Eis14s;

/**
 * DPT 6.010: a signed count of -128..127 in a single byte.
 */
public class DT_Dpt_6_010 extends DT_Eis14s
{
    public DT_Dpt_6_010()
    {
        super(DataType.DATATYPE_DPT_6_010, "DPT 6.010 (-128..127)");
    }
}
