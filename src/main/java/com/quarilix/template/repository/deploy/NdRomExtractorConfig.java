package com.quarilix.template.repository.deploy;

/**
 * An extractor configuration, read from its XML form by the filter manager's loader: the
 * factory that makes its extractor.
 */
public class NdRomExtractorConfig
{
    private NdRomExtractorFactory romExtractorFactory = new NdRomExtractorFactory();

    public NdRomExtractorFactory getRomExtractorFactory()
    {
        return romExtractorFactory;
    }

    public void setRomExtractorFactory(NdRomExtractorFactory romExtractorFactory)
    {
        this.romExtractorFactory = romExtractorFactory;
    }
}
