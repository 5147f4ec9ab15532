package com.quarilix.template.repository.util;

import com.quarilix.template.repository.NdPromDirectory;
import com.quarilix.template.repository.NdPromEntry;
import com.quarilix.template.repository.NdPromProject;
import com.quarilix.template.repository.NdRomConnectionContext;
import com.quarilix.template.repository.NdRomDirectory;
import com.quarilix.template.repository.NdRomEntry;
import com.quarilix.template.repository.NdRomVersioningDirectory;

public class ProjectPathUtil
{
    public static final String STANDARD_FILTER_NAME = null;

    public static final String DEFAULT_SEARCH_NAME = null;

    public static final String DEFAULT_COMPARISON_NAME = null;

    public static final String BUSINESS_SEARCH_NAME = null;

    public static final String SF_SEARCH_NAME = null;

    public String getEntryName(NdPromEntry arg0)
    {
        throw new UnsupportedOperationException("ProjectPathUtil.getEntryName");
    }

    public String extractName(String arg0)
    {
        throw new UnsupportedOperationException("ProjectPathUtil.extractName");
    }

    public String getEntryLabel(NdPromEntry arg0)
    {
        throw new UnsupportedOperationException("ProjectPathUtil.getEntryLabel");
    }

    public String getLocalizedName(String arg0)
    {
        throw new UnsupportedOperationException("ProjectPathUtil.getLocalizedName");
    }

    public NdRomEntry[] listEntries(NdPromDirectory arg0, boolean arg1)
    {
        throw new UnsupportedOperationException("ProjectPathUtil.listEntries");
    }

    public String toDisplayPath(NdRomConnectionContext arg0, String arg1, NdPromProject arg2)
    {
        throw new UnsupportedOperationException("ProjectPathUtil.toDisplayPath");
    }

    public void deleteEntry(NdRomVersioningDirectory arg0, boolean arg1)
    {
        throw new UnsupportedOperationException("ProjectPathUtil.deleteEntry");
    }

    public NdRomEntry[] listEntries(NdRomDirectory arg0, boolean arg1)
    {
        throw new UnsupportedOperationException("ProjectPathUtil.listEntries");
    }

    public void deleteDirectory(NdRomVersioningDirectory arg0, boolean arg1)
    {
        throw new UnsupportedOperationException("ProjectPathUtil.deleteDirectory");
    }

    public String toDisplayPath(NdRomEntry arg0)
    {
        throw new UnsupportedOperationException("ProjectPathUtil.toDisplayPath");
    }

    public String getPathName(NdPromProject arg0)
    {
        throw new UnsupportedOperationException("ProjectPathUtil.getPathName");
    }

    public String getPathName(NdPromDirectory arg0)
    {
        throw new UnsupportedOperationException("ProjectPathUtil.getPathName");
    }

    public String getProjectRelativePath(NdRomConnectionContext arg0, String arg1, NdPromProject arg2)
    {
        throw new UnsupportedOperationException("ProjectPathUtil.getProjectRelativePath");
    }

    public NdRomEntry[] listEntries(NdRomVersioningDirectory arg0, boolean arg1)
    {
        throw new UnsupportedOperationException("ProjectPathUtil.listEntries");
    }

    public boolean isVersioned(NdRomVersioningDirectory arg0)
    {
        throw new UnsupportedOperationException("ProjectPathUtil.isVersioned");
    }

    public boolean hasChildren(NdRomVersioningDirectory arg0)
    {
        throw new UnsupportedOperationException("ProjectPathUtil.hasChildren");
    }

    public boolean isEmpty(NdRomVersioningDirectory arg0)
    {
        throw new UnsupportedOperationException("ProjectPathUtil.isEmpty");
    }

    public NdRomEntry[] getChildEntries(NdPromDirectory arg0, boolean arg1)
    {
        throw new UnsupportedOperationException("ProjectPathUtil.getChildEntries");
    }

    public String getDisplayPath(NdRomConnectionContext arg0, String arg1, NdPromProject arg2)
    {
        throw new UnsupportedOperationException("ProjectPathUtil.getDisplayPath");
    }
}
