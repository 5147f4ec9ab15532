package com.quarilix.template.repository.deploy;

/**
 * Takes part of a repository's content, as an extractor configuration says.
 */
public interface NdRomExtractor
{
    NdRomExtractorConfig getConfig();
}
