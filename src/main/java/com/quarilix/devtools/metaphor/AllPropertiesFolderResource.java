package com.quarilix.devtools.metaphor;

import com.quarilix.devtools.rules.NdDevFolderResource;
import com.quarilix.devtools.rules.NdDevResourceManager;
import com.quarilix.ide.text.NdTextContent;

/**
 * Pseudo-folder resource standing for all properties in metaphor templates.
 */
public final class AllPropertiesFolderResource extends NdDevFolderResource
{

    /**
     * A fixed, untranslated key, unlike the localized display name. Compare keyed names against
     * getKeyName, not against getAllPropertiesName.
     */
    private static final String ALL_PROPERTIES_KEY = "ALL_PROPERTIES";

    /**
     * Constructor.
     */
    public AllPropertiesFolderResource(NdDevResourceManager manager, String resourcePath)
    {
        super(manager, resourcePath);
    }

    /**
     * @return the image base name.
     */
    @Override
    public final String getImageBaseName()
    {
        return "AllEntities";
    }

    /**
     * @return the name to show in the user interface.
     */
    @Override
    public final NdTextContent getNameContent()
    {
        // Returns a new content object on each call, holding the same localized text as
        // getAllPropertiesName.
        return new NdTextContent(NdStrings.getString("AllPropertiesEntityName"));
    }

    /**
     * @return the name to show in the user interface.
     */
    static public final String getAllPropertiesName()
    {
        return NdStrings.getString("AllPropertiesEntityName"); // NON-NLS-1
    }

    /**
     * @return the 'keyed' name for ui.
     */
    static public final String getKeyName()
    {
        return ALL_PROPERTIES_KEY;
    }

}
