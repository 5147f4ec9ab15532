package com.quarilix.util;

import java.util.Collection;
import java.util.Vector;

/**
 * A growable list of objects, indexed from 0.
 */
public class NdArrayList extends Vector
{
    public NdArrayList()
    {
    }

    public NdArrayList(int capacity)
    {
        super(Math.max(capacity, 0));
    }

    public NdArrayList(Collection items)
    {
        super(items);
    }
}
