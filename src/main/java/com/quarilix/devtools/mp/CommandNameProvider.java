package com.quarilix.devtools.mp;

/**
 * The names under which the management property organizer registers its commands.
 */
public interface CommandNameProvider {
    /** Every command of the organizer, in the order registerCommands adds them. */
    String[] COMMAND_NAMES = {
        "NewMPT", "EditMPT", "CheckOut", "CancelCheckOut", "CheckIn", "Update", //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$
        "AddMPToCategory", "RemoveMPFromCategory", "MoveMPUpInCategory", "MoveMPDownInCategory", //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
        "EditValueList", "NewValueList", //$NON-NLS-1$ //$NON-NLS-2$
        "AddMPToSet", "RemoveMPFromSet", "MoveMPUpInSet", "MoveMPDownInSet" //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
    };
}
