package com.quarilix.devtools.iwb;

import com.quarilix.devtools.rules.NdDevResource;
import com.quarilix.devtools.rules.NdDevResourceLookupTable;
import com.quarilix.devtools.rules.NdDevResourceManager;
import com.quarilix.repository.base.NdRepositoryItem;
import com.quarilix.repository.file.NdFileRepositoryItem;
import com.quarilix.template.repository.NdRomException;
import com.quarilix.template.repository.NdRomProject;

public class NdDevProjectDocumentationResource extends NdDevResource {
    private NdRomProject project;

    public NdDevProjectDocumentationResource(NdDevResourceManager resourceManager, NdRepositoryItem documentationItem, NdRomProject project) {
        super(resourceManager, documentationItem);
        this.project = project;
    }

    /**
     * Returns the lookup table of the repository root resource.
     *
     * @return A <code>NdDevResourceLookupTable</code> instance or <code>null</code> if there is no root resource.
     */
    @Override
    public NdDevResourceLookupTable getResourceLookupTable() {
        // Documentation uses the repository root's lookup table instead of keeping its own, and
        // returns null when there is no root resource.
        NdDevRepositoryRootResource repositoryRoot = getResourceManager().getRepositoryManager().getRootResource();
        if (repositoryRoot != null) {
            return repositoryRoot.getResourceLookupTable();
        }
        return null;
    }

    /**
     * Returns the underlying repository item.
     *
     * @return A <code>NdRepositoryItem</code> instance.
     */
    private NdRepositoryItem getItem() {
        return (NdRepositoryItem) getWrappedObject();
    }

    /**
     * This method is used to generate an URL to the documentation file.
     *
     * @return A <code>String</code> containing the file URL of the documentation file.
     */
    public String getFileUrl() {
        NdRepositoryItem item = getItem();
        if (item instanceof NdFileRepositoryItem) {
            return "file:///" + ((NdFileRepositoryItem) item).getFile().getAbsolutePath().replace('\\', '/');
        }
        throw new IllegalArgumentException(NdStrings.getFormattedString("UnsupportedDocumentationItemType", item.getClass().getName()));
    }

    /**
     * Return the localized type of entity.
     *
     * @return A <code>String</code> containing the entity type.
     */
    @Override
    public String getLocalizedEntityType() {
        return NdStrings.getString("Documentation");
    }

    /**
     * Changes to the documentation resource are never recognized.
     *
     * @return <code>false</code>.
     */
    @Override
    public boolean isModified() {
        return false;
    }

    /**
     * @return <code>true</code> so that the resource's sort key is used in rule folder sorting.
     */
    @Override
    public boolean useSortKeyForCompare() {
        return true;
    }

    /**
     * Return the sort key for the resource.
     */
    @Override
    public int getSortKey() {
        // Fixed key shared by every documentation resource; it only takes effect because
        // useSortKeyForCompare returns true.
        return -501;
    }

    /**
     * This resource type prevents fast lookup.
     *
     * @return <code>false</code>.
     */
    @Override
    public boolean isFastLookupAllowed() {
        return false;
    }

    @Override
    protected void syncNameContent() {
        // A failed display-name lookup yields the error text in angle brackets. A null formatted
        // name falls back to the project's storage name.
        String name = null;
        try {
            name = NdStrings.getFormattedString("ProjectDocumentation", project.getDisplayName());
        } catch (NdRomException e) {
            name = "<" + NdStrings.getString("ErrorWhileLoadingRomItemDisplayName") + ">";
        }
        if (name == null) {
            name = NdStrings.getFormattedString("ProjectDocumentation", project.getStorageName());
        }
        super.setName(name);
    }

    @Override
    public String getImageBaseName() {
        return "ContextHelp";
    }

    @Override
    public NdDevResource getCorrespondingResourceToEdit() {
        return this;
    }

    @Override
    public boolean isTransferable() {
        return false;
    }

    @Override
    public boolean canPaste() {
        return false;
    }
}
