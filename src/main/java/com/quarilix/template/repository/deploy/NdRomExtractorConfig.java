package com.quarilix.template.repository.deploy;

/**
 * An extractor configuration, read from its XML form by the filter manager's loader: the
 * factory that makes its extractor, and the filter that chooses the items it takes (all without
 * one).
 */
public class NdRomExtractorConfig
{
    private NdRomExtractorFactory romExtractorFactory = new NdRomExtractorFactory();
    private NdRomExtractorFilterConfig romExtractorFilterConfig;

    public NdRomExtractorFactory getRomExtractorFactory()
    {
        return romExtractorFactory;
    }

    public void setRomExtractorFactory(NdRomExtractorFactory romExtractorFactory)
    {
        this.romExtractorFactory = romExtractorFactory;
    }

    public NdRomExtractorFilterConfig getRomExtractorFilterConfig()
    {
        return romExtractorFilterConfig;
    }

    public void setRomExtractorFilterConfig(NdRomExtractorFilterConfig romExtractorFilterConfig)
    {
        this.romExtractorFilterConfig = romExtractorFilterConfig;
    }
}
