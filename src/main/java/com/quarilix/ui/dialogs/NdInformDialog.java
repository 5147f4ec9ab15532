package com.quarilix.ui.dialogs;

import java.awt.Component;
import java.awt.Frame;
import java.awt.Image;

/**
 * A simple inform(...) dialog box.
 *
 * <p>Version $Revision$
 *
 */
public class NdInformDialog extends NdDialog {

    /** The version of this class. */
    public static final String VERSION_ID =
        "$Revision$";

    /** Indicates if this dialog's icon has been loaded yet or not. */
    private static boolean iconLoaded = false;

    /** The Icon that will be used in the NdInformDialog. */
    private static Image icon3 = null;

    /* Loads the class's icon if it is not currently loaded. */
    private static void loadIcon(Component parent) {
        // The flag ensures the icon is fetched once per class, whichever of the constructor or
        // inform runs first.
        if (!iconLoaded) {
            icon3 = NdDialogIcons.getIcon(parent,
                                          NdDialogIcons.INFORMATION);
            iconLoaded = true;
        }
    }

    /**
     * Creates an NdInformDialog that prints a message to the user.
     *
     * @param owner   The Frame to which this dialog belongs.
     * @param message The text that will be displayed in this dialog.
     *
     * @see #inform(Component, String)
     */
    public NdInformDialog(Frame owner, String message) {
        super( owner, message );
        loadIcon(owner);
        setIcon(icon3);
    }

    /**
     * Informs the user of something by displaying the given message
     * in a dialog with an "OK" button and an "i".
     *
     * @param parent  The parent Component of this dialog.
     * @param message The text that will be displayed in this dialog.
     */
    public static void inform(Component parent, String message) {
        loadIcon(parent);

        Frame frame = NdDialog.getFrame(parent);
        // A plain NdDialog is used, so it gets the default single OK button and needs only the
        // icon set.
        NdDialog info = new NdDialog(frame, message);
        info.setIcon(icon3);
        // With only an OK button the answer carries nothing, so it is dropped.
        info.getAnswer();
    }

} // End class NdInformDialog
