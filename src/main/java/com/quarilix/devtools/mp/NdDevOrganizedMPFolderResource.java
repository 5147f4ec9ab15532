/*
 * Folder in the organizer's project that loads its children through the organizer's resource
 * factory and then makes each loaded child writable. It answers project and factory queries from
 * the organizer and turns off fast lookup for itself and its children.
 */
package com.quarilix.devtools.mp;

import com.quarilix.devtools.iwb.NdDevProjectResource;
import com.quarilix.devtools.iwb.NdDevPromToResourceFactory;
import com.quarilix.devtools.rules.NdDevProjectFolderResource;
import com.quarilix.devtools.rules.NdDevResource;
import com.quarilix.template.repository.NdPromDirectory;

/**
 * Folder of management property resources in the organizer; its loaded children are editable.
 */

public class NdDevOrganizedMPFolderResource extends NdDevProjectFolderResource {

    private final ManagementPropertyOrganizer organizer;

    public NdDevOrganizedMPFolderResource(final ManagementPropertyOrganizer organizer, final NdPromDirectory folder) {

        super(organizer.getResourceManager2(), folder); this.organizer = organizer;
    }

    public ManagementPropertyOrganizer getOrganizer() { return organizer; }

    protected NdDevPromToResourceFactory getResourceFactory() {

        return organizer.getPromToResourceFactory();
    }

    @Override
    public NdDevProjectResource getProject() { return organizer.getProjectResource(); }

    @Override
    protected void loadResources() {

        // The project manager loads the children with the organizer's factory first; only then
        // does the loop clear read-only on every child that getResources returns.
        getResourceManager().getBuilderContext().getProjectManager().loadFolderResources(this, getResourceFactory());

        final NdDevResource[] folders = getResources();

        for (int i = 0; i < folders.length; i ++) {

            folders[i].setReadOnly(false);
        }
    }

    @Override
    public boolean isFastLookupAllowed() {

        return false;
    }

    @Override
    public boolean isFastLookupAllowedOnChildren() {

        return false;
    }
}
