package com.quarilix.devtools.rules;

import java.awt.Image;

/**
 * NdDevResourceInfo 
 * 
 * Stores metadata for a resource type.
 */
public class NdDevResourceInfo {

    /**
     * Loaded on first use by getNewIcon and cached afterwards.
     */
    private Image newIcon;
    private String newLabel;
    private String newTooltip;

    /**
     * Returns the new label.
     * Label when a resource is created.
     * @return String
     */
    public String getNewLabel() {
        return newLabel;
    }

    /**
     * Sets the new label.
     * Label when a resource is created.
     * @param newLabel String
     */
    public void setNewLabel(String newLabel) {
        this.newLabel = newLabel;
    }

    /**
     * Returns the new tooltip.
     * Tooltip when a resource is created.
     * @return String
     */
    public String getNewTooltip() {
        return newTooltip;
    }

    /**
     * Sets the new tooltip.
     * Tooltip when a resource is created.
     * @param newTooltip String
     */
    public void setNewTooltip(String newTooltip) {
        this.newTooltip = newTooltip;
    }
    
    /**
     * Returns the base name of the new icon.
     * By default, returns null.
     * @return String
     */
    protected String getNewIconBaseName(){
        return null;
    }

    /**
     * Loads an image.
     * @param baseName base name
     * @return Image
     */
    protected Image loadImage(String baseName){
        return NdDevImage.getImage(baseName);
    }


    /**
     * Returns the new icon.
     * Icon when a resource is created.
     * @return Image
     */
    public Image getNewIcon(){
        // Stays null while getNewIconBaseName returns null or loading yields nothing, so the
        // lookup is repeated on each call until an image is found.
        if (newIcon == null){
            String baseName = getNewIconBaseName();
            if (baseName != null){
                newIcon = loadImage(baseName);
            }
        }
        return newIcon;
    }

    /**
     * Creates a new resource command.
     * @param manager NdDevResourceManager
     * @return NdDevNewResourceCommand
     */
    public NdDevNewResourceCommand createNewCommand(NdDevResourceManager manager){
        // The command keeps a reference to this info object, so subclass overrides such as
        // getNewIcon apply to it.
        return new NdDevNewResourceCommand(manager.getBuilderContext(), this);
    }

    /**
     * Returns the class of the resources of this kind.
     * @return Class
     */
    public Class getResourceClass(){
        // Subclasses override this to return their narrower resource type.
        return NdDevResource.class;
    }

    /**
     * Returns the maximum allowable number of resources of this kind.
     * Return -1 to specify no max.
     * Default value is -1.
     * @return int
     */
    public int getMaxCount(){ return -1; }

    /**
     * Returns the minimum required number of resources of this kind.
     * Default value is 0.
     * @return int
     */
    public int getMinCount(){ return 0; }

}
