/*
 * Wraps an SRL enumeration content as an IDE resource whose children are its items. loadResources
 * turns each raw item into either an item resource or a placeholder resource, and insertions and
 * removals among the children are written through to the wrapped content. Only SRL enumeration
 * items may be added by the user or contained, and the resource is transferable.
 */
package com.quarilix.devtools.rules;

import com.quarilix.template.repository.NdRomException;
import com.quarilix.template.repository.objects.bom.NdPromBomConstructContentFactory;
import com.quarilix.template.repository.objects.bom.NdPromSrlEnumerationContent;
import com.quarilix.template.repository.objects.bom.NdPromSrlEnumerationItemContent;
import com.quarilix.template.repository.objects.bom.NdPromSrlEnumerationItemContentPlaceholder;
import com.quarilix.template.repository.objects.bom.NdPromSrlEnumerationItemRawContent;
import com.quarilix.util.NdWrappedRuntimeException;

public class NdDevSrlEnumerationResource extends NdDevEnumerationResource {
    /**
     * Creates a fresh SRL enumeration content in the default namespace of the current project
     * resource.
     */
    public NdDevSrlEnumerationResource(NdDevResourceManager resourceManager) {
        super(resourceManager, NdPromBomConstructContentFactory.newSrlEnumerationContent(
                resourceManager.getResourceFactory().getProjectManager2().getProjectResource().getDefaultNamespace()));
    }

    public NdDevSrlEnumerationResource(NdDevResourceManager resourceManager, NdPromSrlEnumerationContent rawEnumerationContent) {
        super(resourceManager, rawEnumerationContent);
    }

    private NdPromSrlEnumerationContent getSrlEnumerationContent() {
        return (NdPromSrlEnumerationContent) this.getWrappedObject();
    }

    /**
     * Builds one child per raw item in stored order and copies this resource's read-only and
     * synthetic flags onto each, all before the superclass load runs. Entries that are not full
     * item content are cast to placeholders.
     */
    @Override
    protected void loadResources() {
        NdPromSrlEnumerationItemRawContent[] rawContentArray = getSrlEnumerationContent().getSrlEnumerationItemContents();
        boolean readOnly = this.isReadOnly();

        for (int i = 0; i < rawContentArray.length; ++i) {
            NdDevResource addedResource;
            if (rawContentArray[i] instanceof NdPromSrlEnumerationItemContent) {
                addedResource = new NdDevSrlEnumerationItemResource(getResourceManager(), (NdPromSrlEnumerationItemContent) rawContentArray[i]);
            } else {
                addedResource = new NdDevEnumerationItemEntityPlaceholderResource(getResourceManager(), (NdPromSrlEnumerationItemContentPlaceholder) rawContentArray[i]);
            }
            addedResource.setReadOnly(readOnly);
            addedResource.setSynthetic(this.isSynthetic());
            addResource(addedResource);
        }
        super.loadResources();
    }

    /**
     * The child position is passed to the wrapped content unchanged. Checked repository exceptions
     * are rethrown wrapped in a runtime exception because this override declares none.
     */
    @Override
    protected void syncWrappedEntityInsertAt(Object newElement, int newPos) {
        try {
            getSrlEnumerationContent().insertSrlEnumerationItemContentAt((NdPromSrlEnumerationItemRawContent) newElement, newPos);
        } catch (NdRomException e) {
            throw new NdWrappedRuntimeException(e);
        }
    }

    /**
     * Uses the same exception wrapping as insertion.
     */
    @Override
    protected void syncWrappedEntityRemove(Object oldElement) {
        try {
            getSrlEnumerationContent().removeSrlEnumerationItemContent((NdPromSrlEnumerationItemRawContent) oldElement);
        } catch (NdRomException e) {
            throw new NdWrappedRuntimeException(e);
        }
    }

    @Override
    public boolean isEntityContentManagementPropertiesCapable() {
        // Enumerations inside an SRL template don't allow content property editing
        return ! (getParentResource() instanceof NdDevSrlTemplateResource);
    }

    /**
     * The returned list and canContainResourceClass agree: only NdDevSrlEnumerationItemResource
     * qualifies, by exact class match, so subclasses are not accepted.
     */
    @Override
    public Class[] getUserEditableResourceClasses() {
        return new Class[]{NdDevSrlEnumerationItemResource.class};
    }

    @Override
    public boolean canContainResourceClass(Class resourceClass) {
        return NdDevSrlEnumerationItemResource.class == resourceClass;
    }

    @Override
    public boolean isTransferable() {
        return true;
    }

    @Override
    protected String getImageBaseName() {
        return "Enumeration";
    }
}
