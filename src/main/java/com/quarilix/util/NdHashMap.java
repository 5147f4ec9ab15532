package com.quarilix.util;

import java.util.Hashtable;
import java.util.Map;

/**
 * A map from keys to values, with the enumerations of a Hashtable.
 */
public class NdHashMap extends Hashtable
{
    public NdHashMap()
    {
    }

    public NdHashMap(int capacity)
    {
        super(Math.max(capacity, 1));
    }

    public NdHashMap(Map map)
    {
        super(map);
    }
}
