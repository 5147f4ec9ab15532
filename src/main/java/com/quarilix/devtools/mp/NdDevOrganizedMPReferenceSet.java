/*
 * Holds an in-memory ordered list of template resources, not backed by child resources, that can
 * be filled from stored names and read back as names. setTemplateNames resolves each name through
 * the organizer, and getManagementPropertyNames turns the list back into names;
 * NdDevOrganizedMPReferenceSetOptionsPanel uses the pair to load and save. Adding, removing and
 * moving change only the vector, and nothing is saved. Asking for the set name or label throws.
 */
package com.quarilix.devtools.mp;

import com.quarilix.devtools.rules.NdDevResource;

import java.util.Vector;

/**
 * Management property set holding an ordered list of template references, which can be restored by name.
 */

public class NdDevOrganizedMPReferenceSet extends NdDevResource implements NdDevOrganizedManagementPropertySet {

    private Vector templates;

    private final ManagementPropertyOrganizer organizer;

    public NdDevOrganizedMPReferenceSet(final ManagementPropertyOrganizer organizer) {

        super(organizer.getResourceManager2()); this.organizer = organizer;

        // Initial capacity 100; setTemplateNames replaces this vector outright.
        templates = new Vector(100);
    }

    @Override
    public String[] getManagementPropertyNames() {

        final NdDevOrganizedMPTemplateResource[] managementProperties = getTemplates();

        final String[] names = new String[managementProperties.length];

        for (int i = 0; i < names.length; i ++ ) {

            names[i] = managementProperties[i].getName();
        }

        return names;
    }

    public void setTemplateNames(final String[] names) {

        // Replaces the whole list: for names [a, b, c] where b does not resolve, the list becomes
        // [a, c]; names that resolve to an NdDevOrganizedMissingMPTemplateResource are dropped the
        // same way.
        templates = new Vector();

        for (int i = 0; i < names.length; i ++) {

            final NdDevOrganizedMPTemplateResource templateResource = organizer.findTemplateResourceByName(names[i]);

            if (templateResource != null && !(templateResource instanceof NdDevOrganizedMissingMPTemplateResource)) {

                templates.addElement(templateResource);
            }
        }
    }

    @Override
    public void addTemplate(final NdDevOrganizedMPTemplateResource template) {

        // Duplicates are accepted, unlike in the category resource.
        templates.addElement(template);
    }

    @Override
    public void removeTemplate(final NdDevOrganizedMPTemplateResource template) {

        // Removes only the first element equal to the template.
        templates.removeElement(template);
    }

    @Override
    public void moveTemplateUp(final NdDevOrganizedMPTemplateResource template) {

        final int index = templates.indexOf(template);
        
        // The index is read before removal: in [A, B, C], moving B finds 1, removal gives [A, C],
        // and insertion at 0 gives [B, A, C].
        templates.removeElement(template); templates.insertElementAt(template, index - 1);
    }

    @Override
    public void moveTemplateDown(final NdDevOrganizedMPTemplateResource template) {

        final int index = templates.indexOf(template);

        // In [A, B, C], moving B finds 1, removal gives [A, C], and insertion at 2 gives [A, C,
        // B].
        templates.removeElement(template); templates.insertElementAt(template, index + 1);
    }

    @Override
    public boolean containsTemplate(final NdDevOrganizedMPTemplateResource template) {

        return templates.indexOf(template) >= 0;
    }

    @Override
    public boolean isTemplateAllowed(final NdDevOrganizedMPTemplateResource template) {

        final int index = templates.indexOf(template);

        // Same rule as the category resource: present and not last.
        return index >= 0 && index < getTemplates().length - 1;
    }

    @Override
    public NdDevOrganizedMPTemplateResource[] getTemplates() {

        final NdDevOrganizedMPTemplateResource[] templateResources =
                new NdDevOrganizedMPTemplateResource[templates.size()];

        // Returns a new array, so callers change the list only through the set's methods.
        templates.copyInto(templateResources);

        return templateResources;
    }

    @Override
    public String getSetName() {

        // This set has no name or label; both calls throw.
        throw new IllegalStateException();
    }

    @Override
    public String getSetLabel() {

        throw new IllegalStateException();
    }

    @Override
    public NdDevOrganizedManagementPropertySet[] getChildSets() {

        return new NdDevOrganizedManagementPropertySet[0];
    }
}
