package com.quarilix.template.repository.util;

import java.util.Map;

import com.quarilix.template.repository.objects.rules.NdPromSrlFunctionalContent;

public class NdPromManagementPropertyUtil
{
    public String lookupManagementPropertyValue(promItem ![...]ect() arg0, String arg1)
    {
        throw new UnsupportedOperationException("NdPromManagementPropertyUtil.lookupManagementPropertyValue");
    }

    public java.util.Map collectManagementPropertyValues(Object arg0)
    {
        throw new UnsupportedOperationException("NdPromManagementPropertyUtil.collectManagementPropertyValues");
    }

    public String lookupManagementPropertyValue(NdPromSrlFunctionalContent arg0, String arg1)
    {
        throw new UnsupportedOperationException("NdPromManagementPropertyUtil.lookupManagementPropertyValue");
    }
}
