package com.quarilix.devtools.com.nat.tlbinf32;

/*
 * Stand-in for the COM type-library reader (TLBINF32), which needs a Windows COM host that this
 * build does not have. A 1-based collection of ParameterInfo records.
 */
import java.util.ArrayList;
import java.util.List;

public class Parameters
{
    protected final List<ParameterInfo> items = new ArrayList<ParameterInfo>();

    public short getCount() { return (short) items.size(); }

    /** @param index 1 for the first record */
    public ParameterInfo getItem(short index) { return items.get(index - 1); }

    /** @return how many parameters are optional */
    public short getOptionalCount()
    {
        short n = 0;
        for (ParameterInfo p : items)
            if ((p.getFlags() & 0x10) != 0)
                n++;
        return n;
    }
}
