package com.quarilix.template.repository.util;

import java.util.LinkedHashMap;
import java.util.Map;

import com.quarilix.template.repository.NdPromDirectory;
import com.quarilix.template.repository.NdPromItemContent;
import com.quarilix.template.repository.NdRomException;
import com.quarilix.template.repository.NdRomItem;

/**
 * Management property values of items, directories and item contents (those of their item).
 */
public final class NdPromManagementPropertyUtil
{
    private NdPromManagementPropertyUtil()
    {
    }

    /** @return the value of a management property of the object, or null. */
    public static String lookupManagementPropertyValue(Object object, String name) throws NdRomException
    {
        return collectManagementPropertyValues(object).get(name);
    }

    /** @return the management properties of the object, by name; empty for an object without any. */
    public static Map<String, String> collectManagementPropertyValues(Object object) throws NdRomException
    {
        Map<String, String> r = new LinkedHashMap<String, String>();
        if (object instanceof NdPromItemContent && !(object instanceof NdRomItem))
            object = ((NdPromItemContent) object).getItem();
        if (object instanceof NdRomItem)
        {
            NdRomItem i = (NdRomItem) object;
            for (String n : i.getManagementPropertyNames())
                r.put(n, i.getManagementPropertyValue(n));
        }
        else if (object instanceof NdPromDirectory)
        {
            NdPromDirectory d = (NdPromDirectory) object;
            for (String n : d.getManagementPropertyNames())
                r.put(n, d.getManagementPropertyValue(n));
        }
        return r;
    }
}
