package com.quarilix.util;

/**
 * A web application to serve: the path it is reached under and the directory of its files.
 */
public class NdWebContext
{
    private final String contextPath;
    private final String documentBase;

    public NdWebContext(String contextPath, String documentBase)
    {
        this.contextPath = contextPath;
        this.documentBase = documentBase;
    }

    public String getContextPath()
    {
        return contextPath;
    }

    public String getDocumentBase()
    {
        return documentBase;
    }
}
