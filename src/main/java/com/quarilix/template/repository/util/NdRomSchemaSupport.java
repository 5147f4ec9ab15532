package com.quarilix.template.repository.util;

import com.quarilix.template.repository.NdRomSchemaElement;

import com.quarilix.template.repository.NdPromItem;
import com.quarilix.template.repository.NdPromItemContent;
import com.quarilix.template.repository.NdRomItem;

public class NdRomSchemaSupport
{
    public int getType(NdRomItem arg0)
    {
        throw new UnsupportedOperationException("NdRomSchemaSupport.getType");
    }

    public int getSubType(NdRomItem arg0)
    {
        throw new UnsupportedOperationException("NdRomSchemaSupport.getSubType");
    }

    public String getContentType(NdRomItem arg0)
    {
        throw new UnsupportedOperationException("NdRomSchemaSupport.getContentType");
    }

    public int getType(NdPromItem arg0)
    {
        throw new UnsupportedOperationException("NdRomSchemaSupport.getType");
    }

    public int getSubType(NdPromItem arg0)
    {
        throw new UnsupportedOperationException("NdRomSchemaSupport.getSubType");
    }

    public String getContentType(NdPromItem arg0)
    {
        throw new UnsupportedOperationException("NdRomSchemaSupport.getContentType");
    }

    public String getTarget(NdPromItem arg0)
    {
        throw new UnsupportedOperationException("NdRomSchemaSupport.getTarget");
    }

    public NdRomSchemaElement lookupSchemaElement(NdPromItemContent arg0)
    {
        throw new UnsupportedOperationException("NdRomSchemaSupport.lookupSchemaElement");
    }
}
