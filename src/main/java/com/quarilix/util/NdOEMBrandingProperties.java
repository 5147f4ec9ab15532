package com.quarilix.util;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.StringTokenizer;

/**
 * The branding of the program: product name, icons, help addresses and extra help items, read
 * from the resource com/quarilix/util/NdOEMBranding.properties. A key the file doesn't set is
 * missing (null).
 */
public class NdOEMBrandingProperties
{
    static final String RESOURCE = "NdOEMBranding.properties";

    private final Properties properties = new Properties();

    public NdOEMBrandingProperties()
    {
        InputStream in = NdOEMBrandingProperties.class.getResourceAsStream(RESOURCE);
        if (in == null)
            return;
        try
        {
            properties.load(in);
        }
        catch (IOException e)
        {
            throw new NdWrappedRuntimeException("Cannot read " + RESOURCE, e);
        }
        finally
        {
            NdIOUtil.closeSafely(in);
        }
    }

    /**
     * @return the property, or null when it isn't set.
     */
    public String getProperty(String key)
    {
        return properties.getProperty(key);
    }

    /**
     * @return the property split at the separator, each part trimmed; null when it isn't set.
     */
    public String[] getArrayProperty(String key, String separator)
    {
        String value = getProperty(key);
        if (value == null)
            return null;
        List parts = new ArrayList();
        for (StringTokenizer tokens = new StringTokenizer(value, separator); tokens.hasMoreTokens(); )
            parts.add(tokens.nextToken().trim());
        return (String[]) parts.toArray(new String[parts.size()]);
    }
}
