package com.quarilix.util;

import java.util.Properties;

/**
 * A set of properties, read from and written to properties files.
 */
public class NdProperties extends Properties
{
    public NdProperties()
    {
    }

    public NdProperties(Properties defaults)
    {
        super(defaults);
    }
}
