package com.quarilix.devtools.mp;

/**
 * The groups of organizer commands that the management property panels update for their
 * selection.
 */
public interface ManagementPropertyCommands {
    /** The commands that edit the members of a simple set. */
    String[] SET_EDIT_COMMANDS = {
        "AddMPToSet", "RemoveMPFromSet", "MoveMPUpInSet", "MoveMPDownInSet" //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
    };

    /** The commands that edit the members of a category. */
    String[] CATEGORY_MEMBERSHIP_COMMANDS = {
        "AddMPToCategory", "RemoveMPFromCategory", "MoveMPUpInCategory", "MoveMPDownInCategory" //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
    };

    /** The buttons of a reference set panel, which edits a simple set. */
    String[] commandId = SET_EDIT_COMMANDS;
}
