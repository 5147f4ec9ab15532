package com.quarilix.util;

import java.util.Comparator;

/**
 * Sorts items: NdComparable items by their own order, other Comparable ones by theirs, anything
 * else by its text; null before everything.
 */
public class NdItemSorter implements Comparator
{
    private final Object[] items;

    public NdItemSorter(Object[] items)
    {
        this.items = items;
    }

    public int compare(Object a, Object b)
    {
        if (a == b)
            return 0;
        if (a == null)
            return -1;
        if (b == null)
            return 1;
        if (a instanceof NdComparable && b instanceof NdComparable)
            return ((NdComparable) a).compareTo((NdComparable) b);
        if (a instanceof Comparable && a.getClass().isInstance(b))
            return ((Comparable) a).compareTo(b);
        return a.toString().compareTo(b.toString());
    }
}
