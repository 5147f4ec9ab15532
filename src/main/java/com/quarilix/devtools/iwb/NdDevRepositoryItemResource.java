/*
 * Wraps a read-only repository item in the developer resource model so the explorer can show it,
 * name it and open it for editing. Names come from the localized string, the item's display name
 * or its storage name. Type keys, labels, icons and overlays all come from the repository schema
 * and return null or -1 when there is no schema or item. Opening goes through
 * getCorrespondingResourceToEdit, which tries the project context, then the project manager or
 * lookup table, then the resource factory. getResourceToEdit repeats that step until it reaches a
 * fixed point.
 */
package com.quarilix.devtools.iwb;

import com.quarilix.devtools.rules.NdDevRepositoryItemSupport;
import com.quarilix.devtools.rules.NdDevResource;
import com.quarilix.devtools.rules.NdDevResourceManager;
import com.quarilix.ide.text.NdTextContent;
import com.quarilix.repository.base.NdRepositoryEntryAttribute;
import com.quarilix.template.repository.NdRomEntryAttributesSetter;
import com.quarilix.template.repository.NdRomException;
import com.quarilix.template.repository.NdRomItem;
import com.quarilix.template.repository.NdRomProject;
import com.quarilix.template.repository.util.NdRomSchemaSupport;

import java.awt.Image;

public class NdDevRepositoryItemResource extends NdDevRepositoryEntryResource {
    public NdDevRepositoryItemResource(NdDevResourceManager p_devResourceManager, NdRomItem p_romItem) {
        super(p_devResourceManager, p_romItem);
        // The wrapper is fixed as read-only, and isModified always reports false, so the item
        // itself is never edited in place; edits go through the resource returned by
        // getResourceToEdit.
        setReadOnly(true);
    }

    public boolean isModified() {
        return false;
    }

    public boolean isFastLookupAllowed() {
        return false;
    }

    private NdRomItem getRomItem() {
        return (NdRomItem) getWrappedObject();
    }

    public NdRomItem getItem() {
        return (NdRomItem) getWrappedObject();
    }

    /**
     * getEntityType returns null when no schema is loaded or no item is wrapped, and the
     * literal-first equals turns that into false, so such entries are never treated as projects.
     */
    private boolean isProject() {
        return "project".equals(getEntityType());
    }

    /**
     * Only project entries get a child: the opened project resource. An open failure is logged
     * rather than shown, so browsing the tree raises no dialog.
     */
    protected void loadResources() {
        if (isProject()) {
            try {
                NdRomProject project = (NdRomProject) getWrappedObject();
                addResource(getResourceManager().getProjectManager2().openProject(project));
            } catch (NdRomException ex) {
                logException(ex);
            }
        }
    }

    /**
     * Resolution order is the localized name, else the item's display name. A null from either
     * step falls back to the storage name. A failing display-name lookup instead yields the
     * bracketed error text, which is not null, so the storage name is not used in that case.
     */
    protected void syncNameContent() {
        String l = null;
        if (isNameLocalized()) {
            l = getLocalizationStringName();
        } else {
            try {
                l = getRomItem().getDisplayName();
            } catch (NdRomException ex) {
                l = "<" + NdStrings.getString("ErrorWhileLoadingRomItemDisplayName") + ">";
            }
        }
        if (l == null) {
            l = getRomItem().getStorageName();
        }
        super.setName(l);
    }

    /**
     * The edited text is written back as the single "innovatorDisplayName" entry attribute. A
     * repository failure is shown to the user instead of being rethrown, so the wrapped item keeps
     * its old name.
     */
    protected void syncWrappedObjectName(NdTextContent p_content) {
        String name = p_content.toString();
        NdRepositoryEntryAttribute prop1 = new NdRepositoryEntryAttribute("innovatorDisplayName", name);
        NdRepositoryEntryAttribute[] props = new NdRepositoryEntryAttribute[]{prop1};
        try {
            ((NdRomEntryAttributesSetter) getRomItem()).setEntryAttributes(props);
        } catch (NdRomException ex) {
            getResourceManager().showException(ex);
        }
    }

    /**
     * The type key combines the schema's type, subtype and content type for the item.
     * getLocalizedEntityType and getImageBaseName make the same three lookups but ask for the
     * display name and label instead.
     */
    public String getEntityType() {
        if (!getResourceManager().getBuilderContext().getRepositories().hasSchema()) {
            return null;
        }
        NdRomSchemaSupport rep = getResourceManager().getBuilderContext().getRepositories().getSchemaSupport();
        NdRomItem item = getRomItem();
        if (item == null) {
            return null;
        }
        return NdDevRepositoryItemSupport.getItemTypeKey(rep.getType(item), rep.getSubType(item), rep.getContentType(item));
    }

    public String getLocalizedEntityType() {
        if (!getResourceManager().getBuilderContext().getRepositories().hasSchema()) {
            return null;
        }
        NdRomSchemaSupport rep = getResourceManager().getBuilderContext().getRepositories().getSchemaSupport();
        NdRomItem item = getRomItem();
        if (item == null) {
            return null;
        }
        return NdDevRepositoryItemSupport.getItemDisplayName(rep.getType(item), rep.getSubType(item), rep.getContentType(item));
    }

    public boolean isStorageContainer() {
        return true;
    }

    public String getImageBaseName() {
        if (!getResourceManager().getBuilderContext().getRepositories().hasSchema()) {
            return null;
        }
        NdRomSchemaSupport rep = getResourceManager().getBuilderContext().getRepositories().getSchemaSupport();
        NdRomItem item = getRomItem();
        if (item == null) {
            return null;
        }
        return NdDevRepositoryItemSupport.getItemLabel(rep.getType(item), rep.getSubType(item), rep.getContentType(item));
    }

    /**
     * The overlay depends only on the content type, so items that differ in type but share a
     * content type get the same overlay.
     */
    protected String getOverlayImageBaseName() {
        if (!getResourceManager().getBuilderContext().getRepositories().hasSchema()) {
            return null;
        }
        NdRomSchemaSupport rep = getResourceManager().getBuilderContext().getRepositories().getSchemaSupport();
        NdRomItem item = getRomItem();
        if (item == null) {
            return null;
        }
        return NdDevRepositoryItemSupport.getOverlayName(rep.getContentType(item));
    }

    /**
     * -1 signals that no overlay orientation is known, used when there is no schema or no wrapped
     * item.
     */
    protected int getOverlayOrientation() {
        if (!getResourceManager().getBuilderContext().getRepositories().hasSchema()) {
            return -1;
        }
        NdRomSchemaSupport rep = getResourceManager().getBuilderContext().getRepositories().getSchemaSupport();
        NdRomItem item = getRomItem();
        if (item == null) {
            return -1;
        }
        return NdDevRepositoryItemSupport.getOverlayVariant(rep.getContentType(item));
    }

    @Override
    protected Image createFilteredImage(Image p_image) {
        if (!getResourceManager().getBuilderContext().getRepositories().hasSchema()) {
            return null;
        }
        NdRomSchemaSupport rep = getResourceManager().getBuilderContext().getRepositories().getSchemaSupport();
        NdRomItem item = getRomItem();
        if (item == null) {
            return null;
        }
        return NdDevRepositoryItemSupport.tintImageForInstance(p_image, rep.getContentType(item));
    }

    /**
     * Follows the chain of corresponding resources until one returns itself or null. For example,
     * a project entry resolves to the opened project resource, and that resource's own
     * getResourceToEdit is then asked again.
     */
    public NdDevResource getResourceToEdit() {
        NdDevResource res = getCorrespondingResourceToEdit();
        if (res != null && res != this) {
            return res.getResourceToEdit();
        }
        return res;
    }

    /**
     * Unsupported items show an error dialog and yield null before any lookup is tried. An
     * existing resource in the project context always wins over opening or creating one.
     */
    public NdDevResource getCorrespondingResourceToEdit() {
        if (!isSupportedItem()) {
            getResourceManager().getDialogFactory().showErrorDialog(getResourceManager().getBuilderFrame(), NdStrings.getString("UnSupportedItem"));
            return null;
        }
        NdDevResourceManager lf = getResourceManager();
        NdDevResource res = lookupCorrespondingResourceInProjectContext();
        if (res != null) {
            return res;
        }
        if (isProject()) {
            try {
                NdRomProject project = (NdRomProject) getWrappedObject();
                res = lf.getProjectManager2().openProject(project);
                return res;
            } catch (NdRomException ex) {
                // After showing the failure, control falls through to the final return null.
                getResourceManager().showException(ex);
            }
        } else {
            // Reuses a resource already registered for this connection GUID and absolute location,
            // so the same item is not opened twice; only when none exists does the factory build
            // one.
            NdDevResource existingRes = getResourceManager().getLookupTable().findResource(this.getRepositoryConnectionGUID(), getAbsoluteLocation());
            if (existingRes != null) {
                return existingRes;
            }
            return lf.getResourceFactory().findRepositoryItemResource(this, null);
        }
        return null;
    }

    /**
     * A missing item counts as supported. Only the four listed type codes depend on the builder's
     * edit permission.
     */
    private boolean isSupportedItem() {
        boolean supported = true;
        NdRomSchemaSupport rep = getResourceManager().getBuilderContext().getRepositories().getSchemaSupport();
        NdRomItem item = getRomItem();
        if (item != null) {
            int type = rep.getType(item);
            // these item types may only be opened when editing is allowed
            if (type == 306 || type == 302 || type == 303 || type == 304) {
                supported = getResourceManager().getBuilderArgs().isEditAllowed();
            }
        }
        return supported;
    }

    /**
     * Returns null both when no item is wrapped and when the repository call fails; in the failure
     * case the exception has already been shown.
     */
    protected String[] getManagementPropertyNames() {
        NdRomItem item = getRomItem();
        if (item != null) {
            try {
                return item.getManagementPropertyNames();
            } catch (NdRomException p_ex) {
                getResourceManager().showException(p_ex);
                return null;
            }
        }
        return null;
    }

    /**
     * Same null contract as getManagementPropertyNames, applied to a single named property.
     */
    protected String getManagementPropertyValue(String p_name) {
        NdRomItem item = getRomItem();
        if (item != null) {
            try {
                return item.getManagementPropertyValue(p_name);
            } catch (NdRomException p_ex) {
                getResourceManager().showException(p_ex);
                return null;
            }
        }
        return null;
    }

    public boolean isTransferable() {
        return true;
    }

    public boolean canPaste() {
        return false;
    }

}
