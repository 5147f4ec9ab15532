package com.quarilix.devtools.com.nat.tlbinf32;

/*
 * Stand-in for the COM type-library reader (TLBINF32), which needs a Windows COM host that this
 * build does not have. A 1-based collection of ConstantInfo records.
 */
import java.util.ArrayList;
import java.util.List;

public class Constants
{
    protected final List<ConstantInfo> items = new ArrayList<ConstantInfo>();

    public short getCount() { return (short) items.size(); }

    /** @param index 1 for the first record */
    public ConstantInfo getItem(short index) { return items.get(index - 1); }
}
