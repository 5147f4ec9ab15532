package com.quarilix.ide.integration;

/**
 * Supplied by the host: what an editor asks of the host's editor window.
 */
public interface NdIdeEditorActionsCallback {
    /** Closes the editor window; with save false, unsaved changes are dropped. */
    public void closeEditor(boolean save);

    public void objectModified();

    public void objectSaved();

    /** Shows the item's state again, e.g. after its version-control status changed. */
    public void refreshStatus();
}
