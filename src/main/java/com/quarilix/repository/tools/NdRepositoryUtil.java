package com.quarilix.repository.tools;

public class NdRepositoryUtil
{
    public boolean isSvnWorkingCopyDirectory(String arg0)
    {
        throw new UnsupportedOperationException("NdRepositoryUtil.isSvnWorkingCopyDirectory");
    }
}
