/*
 * Builds release-manager contexts as anonymous views over a project, an optional extractor
 * configuration and an optional filter instance. The two shorter overloads delegate to the
 * three-argument one and pass null for whatever they omit, so a context made from a project alone
 * reports null for both its config and its filter.
 */
package com.quarilix.template.repository.impl;

import com.quarilix.template.repository.NdPromProject;
import com.quarilix.template.repository.NdPromProjectReleaseManagerContext;
import com.quarilix.template.repository.deploy.NdRomExtractorConfig;
import com.quarilix.template.repository.objects.NdPromInstance;

/**
 * Makes the contexts of releases and publications.
 */
public final class NdPromProjectReleaseManagerContextFactory
{
    private NdPromProjectReleaseManagerContextFactory()
    {
    }

    public static NdPromProjectReleaseManagerContext newContext(NdPromProject project)
    {
        return newContext(project, null, null);
    }

    public static NdPromProjectReleaseManagerContext newContext(NdPromProject project, NdRomExtractorConfig config)
    {
        return newContext(project, config, null);
    }

    public static NdPromProjectReleaseManagerContext newContext(final NdPromProject project,
            final NdRomExtractorConfig config, final NdPromInstance filter)
    {
        // The anonymous class captures the final parameters, and each getter hands back the
        // captured reference as given, so later changes to those objects show through.
        return new NdPromProjectReleaseManagerContext()
        {
            public NdPromProject getSourceProject()
            {
                return project;
            }

            public NdRomExtractorConfig getExtractorConfig()
            {
                return config;
            }

            public NdPromInstance getFilterInstance()
            {
                return filter;
            }
        };
    }
}
