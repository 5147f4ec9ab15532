package com.quarilix.devtools.iwb;

import com.quarilix.devtools.dialogs.OkCancelDialog;

import java.awt.Frame;

/**
 * All behaviour comes from OkCancelDialog; this class only fixes the constructor arguments.
 */
public class NdDevImportConnectionDialog extends OkCancelDialog {

    /** Constructor for dialog
     * 
     * @param frame The owning frame
     * @param title The dialog's title
     */
    public NdDevImportConnectionDialog(Frame frame, String title) {
        super(frame, title, -1, true);
    }
}
