package com.quarilix.devtools.com.nat.tlbinf32;

/*
 * Stand-in for the COM type-library reader (TLBINF32), which needs a Windows COM host that this
 * build does not have. A 1-based collection of InterfaceInfo records.
 */
import java.util.ArrayList;
import java.util.List;

public class Interfaces
{
    protected final List<InterfaceInfo> items = new ArrayList<InterfaceInfo>();

    public short getCount() { return (short) items.size(); }

    /** @param index 1 for the first record */
    public InterfaceInfo getItem(short index) { return items.get(index - 1); }

    /** @return the record whose type-info number is the index, or null */
    public InterfaceInfo getIndexedItem(short typeInfoNumber)
    {
        for (InterfaceInfo i : items)
            if (i.getTypeInfoNumber() == typeInfoNumber)
                return i;
        return null;
    }
}
