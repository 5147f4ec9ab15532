package com.quarilix.template.repository.component;

public class NdRmaGenerationConfigLoader
{
    private NdRmaGenerationConfigLoader defaultRmaGenerationConfigLoader;

    public NdRmaGenerationConfigLoader getDefaultRmaGenerationConfigLoader()
    {
        return defaultRmaGenerationConfigLoader;
    }

    public NdRmaGenerationConfig load(String arg0)
    {
        throw new UnsupportedOperationException("NdRmaGenerationConfigLoader.load");
    }
}
