package com.quarilix.devtools.rules;

import com.quarilix.devtools.ui.IconEntry;
import com.quarilix.template.engine.NdDesignTemplateDescriptor;
import com.quarilix.ui.util.NdImageMaker;

import java.awt.Image;

import javax.swing.SwingConstants;

/**
 * An entry describing a template.  The entry includes the fully qualified name of the
 * template, the display name and description, an icon, and the resource class for the template.
 *
 */
public class DevTemplateEntry implements IconEntry
{
    /**
     * The no-argument constructor leaves every field null or zero until a setter runs.
     */
    private String typeName;
    private String displayName;
    private String description;
    private Image image;
    private String resourceClass;
    private int variant;
    private int flags;

    /**
     * Default constructor.
     */
    public DevTemplateEntry()
    {
    }

    /**
     * Constructor.
     * 
     * @param	typeName	A fully qualified class name of a template.
     * @param	variant		The class's variant.
     */
    public DevTemplateEntry(String typeName, int variant)
    {
        super();
        this.typeName = typeName;
        this.variant = variant;
    }

    /**
     * Constructor.  
     * 
     * @param	descriptor	The template description.
     * @param	resourceClass	The name of the resource class of the template.
     */
    public DevTemplateEntry(NdDesignTemplateDescriptor descriptor, String resourceClass)
    {
        // Variant and flags default to 0.
        this(descriptor, resourceClass, 0, 0);
    }

    /**
     * Constructor.
     * 
     * @param	descriptor	The template description.
     * @param	resourceClass	The name of the resource class of the template.
     * @param	variant			The class's variant.
     */
    public DevTemplateEntry(NdDesignTemplateDescriptor descriptor, String resourceClass, int variant)
    {
        this(descriptor, resourceClass, variant, 0);
    }

    /**
     * Constructor.  
     * 
     * @param descriptor   the template description
     * @param resourceClass     the name of the resource class of the template
     * @param variant           the class's variant
     * @param flags             the flags
     */
    public DevTemplateEntry(NdDesignTemplateDescriptor descriptor, String resourceClass, int variant, int flags)
    {
        super();

        // The descriptor is used at once, so it must not be null.
        this.typeName = descriptor.getTypeName();
        this.displayName = descriptor.getDisplayName();
        this.description = descriptor.getDescription();

        // if class is for SRL, then image has overlay 
        if ("com.quarilix.devtools.rules.NdDevSrlTemplateResource".equals(resourceClass))
        {
        	// The shared "TemplateOverlay" image is the background and the template's own display
        	// key is the foreground, placed LEFT and BOTTOM.
        	loadOverlayImage("TemplateOverlay", descriptor.getDisplayKey());
        }	// otherwise, no overlay image
        else
        {
            loadImage(descriptor.getDisplayKey());
        }
        this.resourceClass = resourceClass;
        this.variant = variant;
        this.flags = flags;
    }

    /*
     * @see IconEntry#getTitle()
     */
    @Override
    public String getTitle()
    {
        return this.displayName;
    }

    public void setDisplayName(String displayName)
    {
        this.displayName = displayName;
    }

    /*
     * @see IconEntry#getSubtitle()
     */
    @Override
    public String getSubtitle()
    {
        return this.description;
    }

    public void setDescription(String description)
    {
        this.description = description;
    }

    /*
     * @see IconEntry#getIcon()
     */
    @Override
    public Image getIcon()
    {
        return this.image;
    }

    public void setImage(Image image)
    {
        this.image = image;
    }

    /**
     * Does nothing once an image is present, so an image from setImage or an earlier load is never
     * replaced.
     */
    public void loadImage(String imageName)
    {
        if (image == null)
        {
            image = NdDevImage.getImage(imageName);
        }
    }

	/**
	 * Like loadImage, this does nothing once an image is set.
	 */
	public void loadOverlayImage(String backgroundName, String foregroundName)
    {
        if (image == null)
        {
            setImage(NdImageMaker.createOverlayImage(NdDevImage.getImage(backgroundName),
                    NdDevImage.getImage(foregroundName),
                    SwingConstants.LEFT,
                    SwingConstants.BOTTOM));
        }
    }

    /**
     * Retrieve the resource class name for this template.
     * 
     *  @return  The resource class.
     */
    public String getResourceClass()
    {
        return this.resourceClass;
    }

    /**
     * Set the resource class for this template.
     * 
     *  @param  resourceClass   The resource class.
     */
    public void setResourceClass(String resourceClass)
    {
        this.resourceClass = resourceClass;
    }

    /**
     * Retrieve the variant.
     * 
     * @return  The variant.
     */
    public int getVariant()
    {
        return variant;
    }

    /**
     * Retrieve the flags.
     * 
     * @return  The flags.
     */
    public int getFlags()
    {
    	return flags;
    }
    
    /**
     * Returns the tooltip, naming the kind of entry for a template or a provider.
     */
    @Override
    public String getTooltip()
    {
        // Only the capitalized or the all-lowercase suffix matches, so a name ending in "TEMPLATE"
        // gets the bare display name.
        if (this.typeName.endsWith("Template") || this.typeName.endsWith("template"))
    	{
    		return displayName + " " + NdStrings.get("Template");
    	} 
        else if (this.typeName.endsWith("provider") || this.typeName.endsWith("Provider"))
        {
        	return displayName + " " + NdStrings.get("provider");
        }
        else
        {
    		return displayName;
    	}
    }
}
