package com.quarilix.template.repository;

import com.quarilix.template.repository.deploy.NdRomExtractorConfig;
import com.quarilix.template.repository.objects.NdPromInstance;

/**
 * What a release or publication copies: a project, optionally through an extractor configuration
 * and a filter instance.
 */
public interface NdPromProjectReleaseManagerContext
{
    NdPromProject getSourceProject();

    NdRomExtractorConfig getExtractorConfig();

    NdPromInstance getFilterInstance();
}
