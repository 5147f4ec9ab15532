package com.quarilix.template.repository.deploy;

import com.quarilix.template.repository.NdRomException;

/**
 * Makes the extractor that a configuration names by class ("extractorClassName", a class with a
 * constructor taking the configuration); the default filtered-project extractor when none is named.
 */
public class NdRomExtractorFactory
{
    private String extractorClassName;

    public String getExtractorClassName()
    {
        return extractorClassName;
    }

    public void setExtractorClassName(String extractorClassName)
    {
        this.extractorClassName = extractorClassName;
    }

    /** @param repository the repository the extractor works on (its root) */
    public NdRomExtractor newExtractor(NdRomExtractorConfig config, Object repository) throws NdRomException
    {
        if (extractorClassName == null || extractorClassName.length() == 0)
            return new NdDefaultFilteredPromProjectExtractor(config);
        try
        {
            return (NdRomExtractor) Class.forName(extractorClassName).getConstructor(NdRomExtractorConfig.class)
                    .newInstance(config);
        }
        catch (ReflectiveOperationException | ClassCastException e)
        {
            throw new NdRomException("Cannot make the extractor " + extractorClassName, e);
        }
    }
}
