package com.quarilix.template.repository.util;

import com.quarilix.repository.naming.NdLocation;
import com.quarilix.template.repository.NdRomConnectionManager;

import com.quarilix.engines.rules.NdProjectAttributes;
import com.quarilix.repository.base.NdWorkspaceConnection;
import com.quarilix.repository.naming.NdRepositoryItemReference;
import com.quarilix.template.engine.NdTemplate;
import com.quarilix.template.repository.NdPromDirectory;
import com.quarilix.template.repository.NdPromEntry;
import com.quarilix.template.repository.NdPromItem;
import com.quarilix.template.repository.NdPromItemContent;
import com.quarilix.template.repository.NdPromProject;
import com.quarilix.template.repository.NdRomConnectionContext;
import com.quarilix.template.repository.objects.NdPromInstance;
import com.quarilix.template.repository.objects.NdPromTemplate;

public class NdPromProjectUtil
{
    public NdLocation getRelativeLocation(NdPromEntry arg0)
    {
        throw new UnsupportedOperationException("NdPromProjectUtil.getRelativeLocation");
    }

    public String getContentType(NdPromItem arg0)
    {
        throw new UnsupportedOperationException("NdPromProjectUtil.getContentType");
    }

    public NdPromProject[] getAllSubProjects(NdPromProject arg0)
    {
        throw new UnsupportedOperationException("NdPromProjectUtil.getAllSubProjects");
    }

    public NdLocation convertReferenceToAbsoluteLocation(NdPromProject arg0, NdRepositoryItemReference arg1)
    {
        throw new UnsupportedOperationException("NdPromProjectUtil.convertReferenceToAbsoluteLocation");
    }

    public NdTemplate lookupTemplate(NdPromProject arg0, NdRepositoryItemReference arg1)
    {
        throw new UnsupportedOperationException("NdPromProjectUtil.lookupTemplate");
    }

    public NdRomConnectionManager getSharedRepositoryConnectionManager(NdWorkspaceConnection arg0, NdPromProject arg1)
    {
        throw new UnsupportedOperationException("NdPromProjectUtil.getSharedRepositoryConnectionManager");
    }

    public String getDisplayPath(NdPromEntry arg0)
    {
        throw new UnsupportedOperationException("NdPromProjectUtil.getDisplayPath");
    }

    public NdPromProject lookupSubProject(NdPromProject arg0, String arg1)
    {
        throw new UnsupportedOperationException("NdPromProjectUtil.lookupSubProject");
    }

    public NdPromItem newItem(NdPromItemContent arg0, NdPromProject arg1)
    {
        throw new UnsupportedOperationException("NdPromProjectUtil.newItem");
    }

    public String lookupManagementPropertyValue(Object arg0, String arg1)
    {
        throw new UnsupportedOperationException("NdPromProjectUtil.lookupManagementPropertyValue");
    }

    public NdPromDirectory[] getAllDirectories(NdPromProject arg0, boolean arg1, boolean arg2)
    {
        throw new UnsupportedOperationException("NdPromProjectUtil.getAllDirectories");
    }

    public void shareRepositoryConnectionManager(NdPromProject arg0)
    {
        throw new UnsupportedOperationException("NdPromProjectUtil.shareRepositoryConnectionManager");
    }

    public String[] getAllAdditionalClasspathEntries(NdProjectAttributes arg0)
    {
        throw new UnsupportedOperationException("NdPromProjectUtil.getAllAdditionalClasspathEntries");
    }

    public NdPromProject[] getAllProjects(NdRomConnectionContext arg0)
    {
        throw new UnsupportedOperationException("NdPromProjectUtil.getAllProjects");
    }

    public NdLocation getRelativeLocation(NdPromItem arg0)
    {
        throw new UnsupportedOperationException("NdPromProjectUtil.getRelativeLocation");
    }

    public boolean isMultiProject(NdPromProject arg0)
    {
        throw new UnsupportedOperationException("NdPromProjectUtil.isMultiProject");
    }

    public NdLocation getRelativeLocation(NdPromDirectory arg0)
    {
        throw new UnsupportedOperationException("NdPromProjectUtil.getRelativeLocation");
    }

    public String getDisplayPath(NdPromDirectory arg0)
    {
        throw new UnsupportedOperationException("NdPromProjectUtil.getDisplayPath");
    }

    public NdPromItem newItem(NdPromInstance arg0, NdPromProject arg1)
    {
        throw new UnsupportedOperationException("NdPromProjectUtil.newItem");
    }

    public NdPromItem newItem(NdPromTemplate arg0, NdPromProject arg1)
    {
        throw new UnsupportedOperationException("NdPromProjectUtil.newItem");
    }
}
