package com.quarilix.ide;

/**
 * A project item as the IDE side sees it: its place in the project and what kind of item it is.
 */
public interface NdIdeResource {
    public NdIdeResource getIdeProject();

    public NdIdeResource getIdeStorageContainer();

    public NdIdeResource getParentIdeResource();

    public boolean isExternalMethodResource();

    public boolean isPropertyResource();

    public boolean isEnumerationItemResource();

    public boolean isEnumerationResource();

    public boolean isClassResource();

    public boolean isFolderResource();

    public boolean isGroupResource();

    public boolean isTemplateResource();

    public String getResourceBundleName();

    public void setResourceBundleName(String bundleName);

    public boolean isLocalizableNameResource();
}
