package com.quarilix.template.repository.provider;

import com.quarilix.template.repository.properties.NdManagementPropertyDescriptor;

public class NdPromProviderUtil
{
    public Object getTypeAssociation(String arg0)
    {
        throw new UnsupportedOperationException("NdPromProviderUtil.getTypeAssociation");
    }

    public String getFormattedDisplayNameForMP(NdManagementPropertyDescriptor arg0)
    {
        throw new UnsupportedOperationException("NdPromProviderUtil.getFormattedDisplayNameForMP");
    }
}
