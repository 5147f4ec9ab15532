package com.quarilix.devtools.rules;

import com.quarilix.devtools.iwb.NdDevProjectResource;
import com.quarilix.template.repository.objects.bom.NdPromBomContent;

/**
 * Base for resources wrapping an NdPromBomContent; subclasses fill in their children in
 * loadResources.
 */
public abstract class NdDevBomResource extends NdDevResource {
    /**
     * Creates a new NdDevBomResource.
     * @param resourceManager the resource manager
     * @param bomContent the bom content object this resource represents
     * @param parent the parent resource of this resource
     */
    protected NdDevBomResource(NdDevResourceManager resourceManager,
            NdPromBomContent bomContent, NdDevProjectResource parent) {
        super(resourceManager, bomContent, parent);
    }

    /**
     * Creates a new NdDevBomResource with the given resource manager and the
     * given bom content object. The parent is null.
     *
     * @param resourceManager the resource manager
     * @param content the actual content represented by this resource
     */
    protected NdDevBomResource(NdDevResourceManager resourceManager, NdPromBomContent content) {
        this(resourceManager, content, null);
    }

    abstract protected void loadResources();

    /**
     * True for every subclass that does not override it.
     */
    public boolean isTransferable() {
        return true;
    }

    /* (non-Javadoc)
     * @see com.quarilix.devtools.rules.NdDevResource#cloneWrappedObject()
     */
    protected Object cloneWrappedObject() {

        // The cast relies on the wrapped object being an NdPromBomContent, as both constructors
        // require.
        return ((NdPromBomContent)getWrappedObject()).clone();
    }

    /* (non-Javadoc)
     * @see com.quarilix.devtools.rules.NdDevResource#isEntryManagementPropertiesCapable()
     */
    public boolean isEntryManagementPropertiesCapable() {
        // Entry management properties are offered only when this resource is a storage container.
        return isStorageContainer();
    }
}
