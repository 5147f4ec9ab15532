package com.quarilix.template.repository.impl;

import com.quarilix.template.repository.NdPromPublishedTargetContext;

import com.quarilix.repository.base.NdWorkspaceConnection;
import com.quarilix.repository.naming.NdLocation;
import com.quarilix.template.repository.NdRomConnectionContext;

public class NdPromPublishedTargetContextFactory
{
    public NdPromPublishedTargetContext createNewTargetContext(NdRomConnectionContext arg0, NdLocation arg1, String arg2)
    {
        throw new UnsupportedOperationException("NdPromPublishedTargetContextFactory.createNewTargetContext");
    }

    public NdPromPublishedTargetContext createNewTargetContext(NdWorkspaceConnection arg0, NdLocation arg1, String arg2)
    {
        throw new UnsupportedOperationException("NdPromPublishedTargetContextFactory.createNewTargetContext");
    }

    public NdPromPublishedTargetContext createExistingTargetContext(NdWorkspaceConnection arg0, NdLocation arg1)
    {
        throw new UnsupportedOperationException("NdPromPublishedTargetContextFactory.createExistingTargetContext");
    }
}
