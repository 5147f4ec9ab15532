/*
 * Wraps an external BOM content object as a development-time resource whose child resources mirror
 * the BOM's classes, interfaces and enumerations. loadResources builds the children on first load.
 * Once registerAsListener attaches a handler to a ListenableBom, class additions and removals are
 * mirrored into the child list. They are then forwarded to the combined BomResourceChangeListener
 * as events of kind 0 (added), 1 (removed) or 2 (changed). Name and comment text are copied
 * between this resource and the wrapped content through the entity support's conversions. Changing
 * the class provider moves the BOM listener from the old BOM to the new one.
 */
package com.quarilix.devtools.rules;

import com.quarilix.devtools.iwb.NdDevProjectResource;
import com.quarilix.engines.rules.NdClassProviderResource;
import com.quarilix.ide.NdIdeSortSupport;
import com.quarilix.ide.text.NdTextContent;
import com.quarilix.template.engine.NdInstantiationElement;
import com.quarilix.template.repository.NdRomException;
import com.quarilix.template.repository.NdRomRuntimeException;
import com.quarilix.template.repository.objects.NdPromTextContent;
import com.quarilix.template.repository.objects.bom.NdPromBom;
import com.quarilix.template.repository.objects.bom.NdPromClass;
import com.quarilix.template.repository.objects.bom.NdPromEnumeration;
import com.quarilix.template.repository.objects.bom.NdPromExternalBomContent;
import com.quarilix.template.repository.objects.bom.ListenableBom;
import com.quarilix.template.repository.objects.bom.BomChangeListener;
import com.quarilix.template.repository.objects.bom.BomChangeEvent;
import com.quarilix.template.repository.properties.NdPromEntityManagementPropertiesHolder;
import com.quarilix.util.NdArrayList;

/**
 * A resource for external BOMs.
 */

public class NdDevExternalBomResource extends NdDevBomResource implements BomResourceChangeSource {
    /**
     * Combined listener built by CompositeListener, null while none is registered; the handler
     * copies it into a local first so its null check and its call see the same value.
     */
    private BomResourceChangeListener resourceListener;
    /**
     * Created on the first registerAsListener call and then reused, so unregisterAsListener and
     * setClassProviderResource2 remove the same instance that was added.
     */
    private BomChangeListener bomListener;

    public NdDevExternalBomResource(NdDevResourceManager resourceManager, NdPromExternalBomContent content,
                                    NdDevProjectResource projectResource) {
        super(resourceManager, content, projectResource);
    }

    public NdDevExternalBomResource(NdDevResourceManager resourceManager, NdPromExternalBomContent content) {
        this(resourceManager, content, null);
    }

    @Override
    public void registerAsListener() {
        if (bomListener == null)
            bomListener = new BomChangeHandler();
        NdPromBom bom = getBom2();
        // A BOM that is not listenable, or null because loading failed, gets no listener, so this
        // resource then receives no change events.
        if (bom instanceof ListenableBom)
            ((ListenableBom)bom).addBomChangeListener(bomListener);
    }

    @Override
    public void unregisterAsListener() {
        NdPromBom bom = getBom2();
        if (bom instanceof ListenableBom)
            ((ListenableBom)bom).removeBomChangeListener(bomListener);
    }

    /**
     * Returns null instead of throwing when the content cannot supply its BOM, so every caller
     * here checks for null; the failure is reported only when the resource has a project that is
     * not temporary, and is dropped silently when there is no project.
     */
    public NdPromBom getBom2() {
        NdPromBom bom;
        try {
            bom = getExternalBomContent().getBom();
        }
        catch (NdRomException ex) {
            // Errors are not reported for temporary project resources.
            NdDevProjectResource project = getProject();
            if (project != null &&
                !ProjectManager.isTemporaryProjectResource(project))
                getResourceManager().getInnovatorExceptionManager().reportException(ex, this);
            bom = null;
        }
        return bom;
    }

    private class BomChangeHandler implements BomChangeListener {
        @Override
        public void onClassesAdded(BomChangeEvent event) {
            // Changes arriving before the first load are ignored; a later loadResources reads the
            // classes from the BOM itself.
            if (areResourcesLoaded() == false)
                return;
            NdDevResourceManager resourceManager = getResourceManager();
            NdPromBom bom = getBom2();
            NdDevSrlResource[] resources = null;
            if (bom != null) {
                NdPromClass[] npcs = event.getClasses();
                resources = new NdDevSrlResource[npcs.length];
                NdDevResourceLookupTable resourceLookupTable = getResourceLookupTable();
                for (int i = 0; i < npcs.length; i++) {
                    // An existing resource for the class is reused; otherwise the type is chosen
                    // with interface checked first, then enumeration, then plain class, and the
                    // resource is added either way.
                    resources[i] = (NdDevSrlResource)resourceLookupTable.lookup(npcs[i]);
                    if (resources[i] == null) {
                        if (npcs[i].isInterface())
                            resources[i] = new NdDevExternalInterfaceResource(resourceManager, npcs[i], bom);
                        else if (npcs[i] instanceof NdPromEnumeration)
                            resources[i] = new NdDevExternalEnumerationResource(resourceManager, (NdPromEnumeration)npcs[i], bom);
                        else
                            resources[i] = new NdDevExternalClassResource(resourceManager, npcs[i], bom);
                    }
                    addResource(resources[i]);
                }
            }
            BomResourceChangeListener listener = resourceListener;
            // resources stays null when the BOM could not be fetched, so no event is sent; an
            // empty class array still sends an added event with an empty array.
            if (listener != null && resources != null)
                listener.onBomResourceAdded(new ExternalClassEvent(NdDevExternalBomResource.this, 0, resources));
        }

        @Override
        public void onClassesRemoved(BomChangeEvent event) {
            if (areResourcesLoaded() == false)
                return;
            NdPromBom bom = getBom2();
            NdArrayList list = null;
            if (bom != null) {
                NdPromClass[] npcs = event.getClasses();
                list = new NdArrayList(npcs.length);
                NdDevResource[] resources = getResources();
                for (int i = 0; i < npcs.length; i++) {
                    // Matches by identity on the wrapped object against a snapshot taken before
                    // any removal; at most one child is removed per class, and classes with no
                    // matching child are skipped.
                    for (int i1 = 0; i1 < resources.length; i1++) {
                        if (resources[i1].getWrappedObject() == npcs[i]) {
                            list.addElement(resources[i1]);
                            removeResource(resources[i1]);
                            break;
                        }
                    }
                }
            }
            BomResourceChangeListener listener = resourceListener;
            // Unlike additions, a removal event is sent only when at least one child was actually
            // removed.
            if (listener != null && list != null && list.size() > 0) {
                NdDevSrlResource[] resources = new NdDevSrlResource[list.size()];
                list.copyInto(resources);
                listener.onBomResourceRemoved(new ExternalClassEvent(NdDevExternalBomResource.this, 1, resources));
            }
        }

        @Override
        public void onBomChanged(BomChangeEvent event) {
            // A whole-BOM change carries kind 2 and no resources.
            BomResourceChangeListener listener = resourceListener;
            if (listener != null)
                listener.onBomResourceChanged(new ExternalClassEvent(NdDevExternalBomResource.this, 2, null));
        }
    }

    @Override
    public synchronized void addBomResourceListener(BomResourceChangeListener listener) {
        // Registration is ignored unless the current BOM is listenable, including when the BOM
        // cannot be loaded, since otherwise no events could arrive.
        if (getBom2() instanceof ListenableBom)
            resourceListener = CompositeListener.combine(resourceListener, listener);
    }

    @Override
    public synchronized void removeBomResourceListener(BomResourceChangeListener listener) {
        if (getBom2() instanceof ListenableBom)
            resourceListener = CompositeListener.remove(resourceListener, listener);
    }

    /**
     * Project BOMs (subtype 19) always compare by their sort key.
     */

    @Override
    public boolean useSortKeyForCompare() {
        if (getSubType2() == 19)
            return true;
        else
            return super.useSortKeyForCompare();
    }

    /**
     * Retrieve the sort key for this resource.
     */

    @Override
    public int getSortKey() {
        // Only the subtype varies between instances; the other two arguments are fixed.
        return NdIdeSortSupport.computeSortKey(31, getSubType2(), 1);
    }

    private NdPromExternalBomContent getExternalBomContent() {
        // Every content-specific accessor below goes through this cast of the wrapped object.
        return (NdPromExternalBomContent)getWrappedObject();
    }

    public NdClassProviderResource getClassProviderResource2() {
        try {
            return getExternalBomContent().getClassProviderResource();
        }
        catch (NdRomException e) {
            // The checked repository exception is rethrown unchecked, unlike getBom2, which
            // returns null.
            throw new NdRomRuntimeException(e);
        }
    }

    public void setClassProviderResource2(NdClassProviderResource resource) {
        // The listener is detached first because getBom2 is fetched again once the provider is
        // set, and the handler is attached to whatever BOM results; if setting the provider
        // throws, the listener stays detached from both.
        NdPromBom bom = getBom2();
        if (bom instanceof ListenableBom)
            ((ListenableBom)bom).removeBomChangeListener(bomListener);
        try {
            getExternalBomContent().setClassProviderResource(resource);
            bom = getBom2();
            if (bom instanceof ListenableBom)
                ((ListenableBom)bom).addBomChangeListener(bomListener);
        }
        catch (NdRomException e) {
            throw new NdRomRuntimeException(e);
        }
    }

    @Override
    protected void loadResources() {
        NdDevResourceManager resourceManager = getResourceManager();
        NdPromBom bom = getBom2();
        if (bom != null) {
            NdPromClass[] classes = bom.getClasses();
            NdDevResourceLookupTable resourceLookupTable = getResourceLookupTable();
            for (int i = 0; i < classes.length; i++) {
                NdPromClass npc = classes[i];
                // Classes that already have a resource in the lookup table are left as they are.
                if (resourceLookupTable.lookup(npc) == null) {
                    NdDevExternalClassResource resource = null;
                    // Enumerations listed among the classes are skipped here and are built only in
                    // the loop over getEnumerations below; an interface resource fits this
                    // variable, so it is a kind of external class resource.
                    if (npc.isInterface())
                        resource = new NdDevExternalInterfaceResource(resourceManager, npc, bom);
                    else if (!(npc instanceof NdPromEnumeration))
                        resource = new NdDevExternalClassResource(resourceManager, npc, bom);
                    if (resource != null)
                        addResource(resource);
                }
            }
            NdPromEnumeration[] enumerations = bom.getEnumerations();
            for (int i = 0; i < enumerations.length; i++) {
                NdPromEnumeration enumeration = enumerations[i];
                if (resourceLookupTable.lookup(enumeration) == null)
                    addResource(new NdDevExternalEnumerationResource(resourceManager, enumeration, bom));
            }
        }
    }

    public boolean canLoadResources() {
        // Always true; when the BOM is null, loadResources simply adds nothing.
        return true;
    }

    @Override
    public boolean canContainResourceClass(Class c) {
        // Interface resources pass the first test because they are assigned to an
        // NdDevExternalClassResource variable in loadResources.
        return NdDevExternalClassResource.class.isAssignableFrom(c) ||
               NdDevExternalEnumerationResource.class.isAssignableFrom(c);
    }

    @Override
    public boolean isNameEditable() {
        return true;
    }

    @Override
    protected void syncNameContent() {
        NdPromTextContent nameContent = getExternalBomContent().getNameContent();
        // Missing name content becomes EMPTY_TEXT_CONTENT.
        super.setName(nameContent == null ? EMPTY_TEXT_CONTENT :
            getResourceManager().getPromEntitySupport().fromPromContent(nameContent));
    }

    @Override
    protected void syncWrappedObjectName(NdTextContent name) {
        NdPromTextContent nameContent = null;
        // An empty name is stored as null content, which syncNameContent turns back into
        // EMPTY_TEXT_CONTENT.
        if (!name.isEmpty())
            nameContent = getResourceManager().getPromEntitySupport().toPromContent(name);
        getExternalBomContent().setNameContent(nameContent);
    }

    @Override
    protected void syncCommentsContent() {
        NdPromTextContent commentContent = getExternalBomContent().getCommentContent();
        setComments(commentContent == null ? EMPTY_TEXT_CONTENT :
            getResourceManager().getPromEntitySupport().fromPromContent(commentContent));
    }

    @Override
    protected void syncWrappedObjectComment(NdTextContent comment) {
        // Unlike the name, the comment is converted even when empty; it is never mapped to null.
        NdPromTextContent promComment =
            getResourceManager().getPromEntitySupport().toPromContent(comment);
        getExternalBomContent().setCommentContent(promComment);
    }

    @Override
    public boolean isEntityContentManagementPropertiesCapable() {
        return true;
    }

    @Override
    public NdInstantiationElement getEntityContentManagementProperties() {
        NdPromEntityManagementPropertiesHolder objectHolder =
            (NdPromEntityManagementPropertiesHolder)getWrappedObject();
        // A null wrapped object gives null, and a repository failure is logged and also gives
        // null, so callers cannot tell the two apart.
        if (objectHolder != null) {
            try {
                return objectHolder.getEntityManagementProperties();
            }
            catch (NdRomException e) {
                logException(e);
                return null;
            }
        }
        else
            return null;
    }

    public int getSubType2() {
        return getExternalBomContent().getSubType();
    }

    @Override
    public String getLocalizedEntityType() {
        // Each known subtype code selects a localized label; any other value falls through to the
        // unknown label.
        switch (getExternalBomContent().getSubType()) {
            case 19:
                return NdStrings.get("BusinessObjectModelProject");
            case 21:
                return NdStrings.get("BusinessObjectModelJava");
            case 22:
                return NdStrings.get("BusinessObjectModelJDBC");
            case 23:
                return NdStrings.get("BusinessObjectModelCOM");
            case 24:
                return NdStrings.get("BusinessObjectModelXML");
            case 25:
                return NdStrings.get("BusinessObjectModelCOBOL");
            case 26:
                return NdStrings.get("BusinessObjectModelCustom");
            case 27:
                return NdStrings.get("BusinessObjectModelDotNET");
        }
        return NdStrings.get("BusinessObjectModelUnknown");
    }

    @Override
    protected String getImageBaseName() {
        // The label lookup uses the content's type and subtype, with the last argument fixed at 0.
        return NdDevRepositoryItemSupport.getItemLabel(getExternalBomContent().getType(), getExternalBomContent().getSubType(), 0);
    }
}
