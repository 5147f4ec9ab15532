package com.quarilix.devtools.rules;

import com.quarilix.ide.text.NdTextContent;
import com.quarilix.template.repository.NdPromItem;
import com.quarilix.template.repository.NdRomEntry;
import com.quarilix.template.repository.NdRomException;
import com.quarilix.template.repository.NdRomItem;
import com.quarilix.template.repository.objects.NdPromNamed;
import com.quarilix.template.repository.util.NdRomSchemaSupport;

/**
 * @invisible
 * Dummy class which represents a resource that cannot be accessed.
 */
public class NdDevInvalidResource extends NdDevResource {

	/**
	 * When set, this replaces the inherited explorer tooltip. Setting it to null restores the
	 * inherited one.
	 */
	private String explorerTooltipText;

    /** Constructs an NdDevInvalidResource resource.
     * @param manager Resource manager that owns the NdDevInvalidResource resource.
     * @param rom_item Item that represents the NdDevInvalidResource resource in the repository.
     */
    public NdDevInvalidResource(NdDevResourceManager manager, Object rom_item) {
        super(manager, rom_item);
    }

    /** @invisible */
    public Object clone()
    {
        return null;
    }

    /** @invisible */
    protected void syncNameContent()
    {
        NdTextContent text = null;

        // The name comes from the first source that gives one: the display name, then the storage
        // name, then the name of a wrapped NdPromNamed, then a bracketed localized "Invalid"
        // placeholder.
        NdPromItem item = getPromItem();

        if (item != null) {
            // Use the display name if it can be read, otherwise fall back to the storage name.
            try {
                // If the display name cannot be read, text stays null and the storage name below
                // is used instead.
                text = new NdTextContent(item.getDisplayName());
            }
            catch (NdRomException e) {
                // ignored
            }

            if (text == null || text.isEmpty()) {
                text = new NdTextContent(item.getStorageName());
            }
        }
        else {
            // Otherwise use the name of a wrapped NdPromNamed object.
            Object obj = getWrappedObject();
            if (obj instanceof NdPromNamed) {
                text = new NdTextContent(((NdPromNamed) obj).getName());
            }
        }

        // This is reached when there is no prom item and the wrapped object is not an NdPromNamed.
        // The name is never set to null.
        if (text == null)
            text = new NdTextContent("<" + NdStrings.get("Invalid") + ">"); //$NON-NLS-1$ //$NON-NLS-2$
        
        setName(text);
    }

	/** @invisible */
	public String getEntityType()
	{
		return "invalid"; //$NON-NLS-1$
	}

	/** @invisible */
	public String getLocalizedEntityType()
	{
		return NdStrings.get("Invalid"); //$NON-NLS-1$
	}

    /** @invisible */
    public boolean isTransferable()
    {
        return true;
    }

    /** @invisible */
    public boolean canCut()
    {
        return false;
    }

    /** @invisible */
    public boolean canCopy()
    {
        // Copying needs both read access and read access to the management properties.
        boolean is_allowed = isReadAllowed();

        if (is_allowed) {
            is_allowed = isManagementPropertiesReadAllowed();
        }

        return is_allowed;
    }

    /** @invisible */
    public boolean canPaste()
    {
        return false;
    }

	/** @invisible */
	public String getEditorClassName()
	{
		return NdDevResourceEditorAdapter.class.getName();
	}

	/** @invisible */
	public String getImageBaseName() {
		// Returns null while repositories are unavailable, because the schema cannot be queried.
		if (!getResourceManager().getBuilderContext().getRepositories().isAvailable())
			return null;

		NdRomSchemaSupport schema = getResourceManager().getBuilderContext().getRepositories().getSchema();
		NdRomItem entry = getRomItem();

		if (entry != null)
		{
			// Unprotected entries, and entries whose protection flag cannot be read, get the
			// generic "InvalidResource" image. Only protected entries get a type-specific label
			// from the schema.
			try {
				if (!((NdRomEntry)entry).isProtected()) {
					return "InvalidResource"; //$NON-NLS-1$
				}
			}
			catch (Exception e) {
				return "InvalidResource"; //$NON-NLS-1$
			}
			return NdDevRepositoryItemSupport.getItemLabel(schema.getType(entry), schema.getSubType(entry), schema.getContentType(entry));
		}

		return null;
	}

    /** @invisible */
    private NdRomItem getRomItem()
    {
        return (NdRomItem) getWrappedObject();
    }

	public void setExplorerTooltipText(String value)
	{
		explorerTooltipText = value;
	}
	
	public String getExplorerTooltipText()
	{
		if(explorerTooltipText!=null)
			return explorerTooltipText;
		else
			return super.getExplorerTooltipText();
	}
}
