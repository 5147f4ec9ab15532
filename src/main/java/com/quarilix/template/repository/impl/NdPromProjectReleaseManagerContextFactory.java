package com.quarilix.template.repository.impl;

import com.quarilix.template.repository.NdPromProjectReleaseManagerContext;

import com.quarilix.template.repository.NdPromProject;
import com.quarilix.template.repository.deploy.NdRomExtractorConfig;
import com.quarilix.template.repository.objects.NdPromInstance;

public class NdPromProjectReleaseManagerContextFactory
{
    public NdPromProjectReleaseManagerContext newContext(NdPromProject arg0, NdRomExtractorConfig arg1, NdPromInstance arg2)
    {
        throw new UnsupportedOperationException("NdPromProjectReleaseManagerContextFactory.newContext");
    }

    public NdPromProjectReleaseManagerContext newContext(NdPromProject arg0, NdRomExtractorConfig arg1)
    {
        throw new UnsupportedOperationException("NdPromProjectReleaseManagerContextFactory.newContext");
    }

    public NdPromProjectReleaseManagerContext newContext(NdPromProject arg0)
    {
        throw new UnsupportedOperationException("NdPromProjectReleaseManagerContextFactory.newContext");
    }
}
