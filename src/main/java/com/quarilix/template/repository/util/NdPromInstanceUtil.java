package com.quarilix.template.repository.util;

import com.quarilix.template.engine.NdStructuredInstance;
import com.quarilix.template.repository.NdPromEntry;
import com.quarilix.template.repository.NdPromItem;

public class NdPromInstanceUtil
{
    public void saveSubInstance(NdStructuredInstance arg0)
    {
        throw new UnsupportedOperationException("NdPromInstanceUtil.saveSubInstance");
    }

    public boolean isEntryExternalSubInstance(NdPromEntry arg0)
    {
        throw new UnsupportedOperationException("NdPromInstanceUtil.isEntryExternalSubInstance");
    }

    public NdStructuredInstance getStructuredInstanceForExternalPromInstance(NdPromItem arg0)
    {
        throw new UnsupportedOperationException("NdPromInstanceUtil.getStructuredInstanceForExternalPromInstance");
    }

    public boolean isEntryExternalSubInstance(NdPromItem arg0)
    {
        throw new UnsupportedOperationException("NdPromInstanceUtil.isEntryExternalSubInstance");
    }

    public boolean isSubInstanceExternal(NdStructuredInstance arg0)
    {
        throw new UnsupportedOperationException("NdPromInstanceUtil.isSubInstanceExternal");
    }

    public NdPromItem lookupPromItemForSubInstance(NdStructuredInstance arg0)
    {
        throw new UnsupportedOperationException("NdPromInstanceUtil.lookupPromItemForSubInstance");
    }
}
