/*
 * Gives DPT 14 its own type id and label while inheriting all conversion from DT_Eis9.
 */
package de.pelravan.globals.knx.datatype.dpt;

import de.pelravan.globals.knx.datatype.DataType;
import de.pelravan.globals.knx.datatype.eis.DT_Eis9;

/**
 * DPT 14: a 4-byte IEEE-754 float.
 */
public class DT_Dpt_14 extends DT_Eis9
{
    public DT_Dpt_14()
    {
        super(DataType.DATATYPE_DPT_14, "DPT 14 (4 Byte Float)");
    }
}
