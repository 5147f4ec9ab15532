package com.quarilix.template.repository.deploy;

import com.quarilix.template.repository.NdPromProject;

/**
 * The extractor used without a configuration: it filters nothing, the view is the project.
 */
public class NdDefaultFilteredPromProjectExtractor implements NdFilteredPromProjectExtractor
{
    private final NdRomExtractorConfig config;

    public NdDefaultFilteredPromProjectExtractor()
    {
        this(null);
    }

    public NdDefaultFilteredPromProjectExtractor(NdRomExtractorConfig config)
    {
        this.config = config;
    }

    public NdRomExtractorConfig getConfig()
    {
        return config;
    }

    public NdPromProject extractFilteredProject(NdPromProject project)
    {
        return project;
    }
}
