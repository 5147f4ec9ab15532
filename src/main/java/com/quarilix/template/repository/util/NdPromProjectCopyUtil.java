package com.quarilix.template.repository.util;

public class NdPromProjectCopyUtil
{
    public String getIllegalExportMessage(String arg0)
    {
        throw new UnsupportedOperationException("NdPromProjectCopyUtil.getIllegalExportMessage");
    }
}
