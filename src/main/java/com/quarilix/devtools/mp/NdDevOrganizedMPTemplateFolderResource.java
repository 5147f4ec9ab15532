/*
 * Folder that is also a management property set: its templates are its template children, and its
 * child sets are its children that implement NdDevOrganizedManagementPropertySet, which lets sets
 * nest. Adding and removing change the folder's children directly. Moving throws, and
 * containsTemplate and isTemplateAllowed return false whatever the children are. The set name is
 * the folder name and the label is its localized name.
 */
package com.quarilix.devtools.mp;

import com.quarilix.devtools.rules.NdDevResource;
import com.quarilix.template.repository.NdPromDirectory;
import com.quarilix.util.NdNotImplementedYetException;

/**
 * Template folders contain templates and nested management property sets.
 */

public class NdDevOrganizedMPTemplateFolderResource extends NdDevOrganizedMPFolderResource implements NdDevOrganizedManagementPropertySet {

    public NdDevOrganizedMPTemplateFolderResource(final ManagementPropertyOrganizer organizer, final NdPromDirectory folder) {

        super(organizer, folder);
    }

    @Override
    public void addTemplate(final NdDevOrganizedMPTemplateResource template) {

        addResource(template);
    }

    @Override
    public void removeTemplate(final NdDevOrganizedMPTemplateResource template) {

        removeResource(template);
    }

    @Override
    public NdDevOrganizedMPTemplateResource[] getTemplates() {

        // Only children of the template type are returned, cast to the template array type.
        return (NdDevOrganizedMPTemplateResource[])getResources(NdDevOrganizedMPTemplateResource.class);
    }

    @Override
    public String getSetName() {

        return getName();
    }

    @Override
    public String getSetLabel() {

        return getLocalizedName();
    }

    @Override
    public NdDevOrganizedManagementPropertySet[] getChildSets() {

        final NdDevResource[] resources = getResources(NdDevOrganizedManagementPropertySet.class);

        final NdDevOrganizedManagementPropertySet[] children =
                new NdDevOrganizedManagementPropertySet[resources.length];

        // getResources returns NdDevResource elements, so they are copied into an array of the set
        // type before being returned.
        System.arraycopy(resources, 0, children, 0, resources.length);

        return children;
    }
    
    @Override
    public void moveTemplateUp(final NdDevOrganizedMPTemplateResource template) {

        throw new NdNotImplementedYetException();
    }

    @Override
    public void moveTemplateDown(final NdDevOrganizedMPTemplateResource template) {

        throw new NdNotImplementedYetException();
    }

    @Override
    public boolean containsTemplate(final NdDevOrganizedMPTemplateResource template) {

        return false;
    }

    @Override
    public boolean isTemplateAllowed(final NdDevOrganizedMPTemplateResource template) {

        return false;
    }
}
