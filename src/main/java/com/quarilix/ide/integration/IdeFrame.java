package com.quarilix.ide.integration;

/**
 * A frame of the host that may hold dialogs back until it can show them.
 */
public interface IdeFrame {
    public boolean shouldDeferDialogs();

    /** Shows the dialog later, when the frame can. */
    public void deferDialog(Runnable showDialog);
}
