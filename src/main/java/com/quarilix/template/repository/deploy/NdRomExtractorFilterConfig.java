package com.quarilix.template.repository.deploy;

/**
 * The filter of an extractor configuration: the items it takes satisfy every management property
 * clause and are of a kind that the item and entity configurations name. In its XML form:
 *
 * <pre>
 * &lt;RomExtractorConfig&gt;
 *   &lt;RomExtractorFilterConfig&gt;
 *     &lt;PromManagementPropertyClause name="status" value="Approved"/&gt;
 *     &lt;PromItemFilterConfig&gt;&lt;ContentType&gt;1&lt;/ContentType&gt;&lt;/PromItemFilterConfig&gt;
 *     &lt;PromEntityFilterConfig&gt;&lt;Type&gt;15&lt;/Type&gt;&lt;Type&gt;16&lt;/Type&gt;&lt;/PromEntityFilterConfig&gt;
 *   &lt;/RomExtractorFilterConfig&gt;
 * &lt;/RomExtractorConfig&gt;
 * </pre>
 *
 * Each part may be left out, or repeated as the clause is; a part left out lets every item pass.
 */
public class NdRomExtractorFilterConfig
{
    private NdRomExtractorFilterFactory romExtractorFilterFactory = new NdRomExtractorFilterFactory();
    private NdPromManagementPropertyClause[] promManagementPropertyClause = new NdPromManagementPropertyClause[0];
    private NdPromItemFilterConfig promItemFilterConfig;
    private NdPromEntityFilterConfig promEntityFilterConfig;

    public NdRomExtractorFilterFactory getRomExtractorFilterFactory()
    {
        return romExtractorFilterFactory;
    }

    public void setRomExtractorFilterFactory(NdRomExtractorFilterFactory romExtractorFilterFactory)
    {
        this.romExtractorFilterFactory = romExtractorFilterFactory;
    }

    public NdPromManagementPropertyClause[] getPromManagementPropertyClause()
    {
        return promManagementPropertyClause;
    }

    public void setPromManagementPropertyClause(NdPromManagementPropertyClause[] promManagementPropertyClause)
    {
        this.promManagementPropertyClause = promManagementPropertyClause;
    }

    public NdPromItemFilterConfig getPromItemFilterConfig()
    {
        return promItemFilterConfig;
    }

    public void setPromItemFilterConfig(NdPromItemFilterConfig promItemFilterConfig)
    {
        this.promItemFilterConfig = promItemFilterConfig;
    }

    public NdPromEntityFilterConfig getPromEntityFilterConfig()
    {
        return promEntityFilterConfig;
    }

    public void setPromEntityFilterConfig(NdPromEntityFilterConfig promEntityFilterConfig)
    {
        this.promEntityFilterConfig = promEntityFilterConfig;
    }
}
