package de.pelravan.globals.knx.datatype.dpt;

import de.pelravan.globals.knx.datatype.DataType;
import de.pelravan.globals.knx.datatype.eis.DT_Eis10s;

/**
 * DPT 8.001: a signed count of -32768..32767 in two bytes.
 */
public class DT_Dpt_8_001 extends DT_Eis10s
{
    public DT_Dpt_8_001()
    {
        super(DataType.DATATYPE_DPT_8_001, "DPT 8.001 (-32768..32767)");
    }
}
