package de.pelravan.globals.knx.datatype.dpt;

import de.pelravan.globals.knx.datatype.DataType;
import de.pelravan.globals.knx.datatype.eis.DT_Eis14u;

/**
 * DPT 5.010: an unsigned count of 0..255 in a single byte.
 */
public class DT_Dpt_5_010 extends DT_Eis14u
{
    public DT_Dpt_5_010()
    {
        super(DataType.DATATYPE_DPT_5_010, "DPT 5.010 (0..255)");
    }
}
