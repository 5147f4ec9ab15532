/*
 * Options panel that edits a list of management property templates stored in properties as a count
 * under countProperty and one name per index under itemPropertyPrefix plus the index. load binds
 * the editor to a project and attaches a fresh reference set to the panel and to each selection
 * command. It then fills the set from the stored names. save clears the old indexed entries, then
 * writes the set's current names and count. clearSelection detaches the set and releases the
 * project. save casts the panel's set, so it depends on load having attached one.
 */
package com.quarilix.devtools.mp;

import com.quarilix.devtools.iwb.NdDevProjectResource;
import com.quarilix.devtools.metaphor.NdMetaphorUICommand;
import com.quarilix.devtools.rules.NdDevProperties;
import com.quarilix.devtools.rules.NdDevResource;

import java.util.Vector;

public class NdDevOrganizedMPReferenceSetOptionsPanel extends ManagementPropertySelectionPanel {

    private final String countProperty, itemPropertyPrefix;

    public NdDevOrganizedMPReferenceSetOptionsPanel(final ManagementPropertyOrganizer organizer,
                                                    final String countProperty, final String itemPropertyPrefix) {

        super(organizer, ManagementPropertySelectionPanel.commandId, null, true, false, false);

        this.itemPropertyPrefix = itemPropertyPrefix; this.countProperty = countProperty;
    }

    public void load(final NdDevProjectResource projectResource) {

        final NdDevProperties properties = getContext().getProperties();

        getEditor().setProjectResource(projectResource);

        // The editor serves as the organizer that the set resolves names through.
        final NdDevOrganizedMPReferenceSet mpSet = new NdDevOrganizedMPReferenceSet(getEditor());

        final NdMetaphorUICommand[] commands = getEditor().getCommandMap().getCommands(ManagementPropertySelectionPanel.commandId);

        // Each command gets the same set, so command actions and the panel work on one list.
        for (int i = 0; i < commands.length; i ++) {

            ((ManagementPropertyOrganizer.MPSetCommand)commands[i]).setManagementPropertySet(mpSet);
        }

        setManagementPropertySet(mpSet);

        final int managementPropertyCount = properties.getIntProperty(countProperty, 0);

        // A missing or zero count leaves the set empty; a missing item is skipped, so a count of 3
        // with item 1 absent yields two names.
        if (managementPropertyCount > 0) {

            final Vector propertyNames = new Vector();

            for (int i = 0; i < managementPropertyCount; i ++) {

                final String name = properties.getProperty(itemPropertyPrefix + i);

                if (name != null) propertyNames.addElement(name);
            }

            // The names then go to setTemplateNames, which also drops any that do not resolve.
            final String[] names = new String[propertyNames.size()];

            propertyNames.copyInto(names);

            ((NdDevOrganizedMPReferenceSet)getManagementPropertySet()).setTemplateNames(names); reselect(null);
        }
    }

    public void save() {

        final NdDevProperties properties = getContext().getProperties();

        final int managementPropertyCount = properties.getIntProperty(countProperty, 0);

        if (managementPropertyCount > 0) {

            // Old entries are cleared first so a shorter list leaves none behind: a stored count
            // of 5 saved as 3 names clears items 0 to 4 and rewrites 0 to 2.
            for (int i = 0; i < managementPropertyCount; i ++) {

                properties.setProperty(itemPropertyPrefix + i, null);
            }
        }

        final String[] templateNames = ((NdDevOrganizedMPReferenceSet)getManagementPropertySet()).getManagementPropertyNames();

        if (templateNames != null) {

            final int nameCount = templateNames.length;

            // The count is rewritten from the actual number of names.
            properties.setIntProperty(countProperty, nameCount);

            for (int i = 0; i < nameCount; i ++) {

                properties.setProperty(itemPropertyPrefix + i, templateNames[i]);
            }
        }
    }

    @Override
    protected boolean handleActivated(final int commandId, final NdDevResource data, final boolean invokeOnly) {

        // Every activation is reported as handled, with no action taken here.
        return true;
    }

    public void clearSelection() {

        final NdMetaphorUICommand[] commands = getEditor().getCommandMap().getCommands(ManagementPropertySelectionPanel.commandId);

        for (int i = 0; i < commands.length; i ++) {

            ((ManagementPropertyOrganizer.MPSetCommand)commands[i]).setManagementPropertySet(null);
        }

        // Commands are detached first, then the panel, and only then is the project released.
        setManagementPropertySet(null);

        getEditor().releaseProjectResource();
    }
}
