package com.quarilix.template.repository.deploy;

public interface NdRomExtractorConfig
{
    NdRomExtractorFactory getRomExtractorFactory();
}
