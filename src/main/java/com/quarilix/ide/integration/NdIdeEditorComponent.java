package com.quarilix.ide.integration;

import com.quarilix.template.repository.NdRomException;

/**
 * An item editor that the host shows.
 */
public interface NdIdeEditorComponent extends NdIdeTopLevelComponent {
    public NdIdeEditorActionsCallback getEditorActionsCallback();

    public void setEditorActionsCallback(NdIdeEditorActionsCallback callback);

    public String getEditorName();

    public boolean validateSave();

    public void save() throws NdRomException;

    /** Saves under a new name; returns the name, or null when cancelled. */
    public String saveAs() throws NdRomException;

    public void revalidate();

    public boolean validateDirtyFlagOnLoad();

    public boolean isDirty();

    public boolean isResourceDirty();

    /** True while the editor is being closed. */
    public boolean isClosing();

    /** Returns once a close that has begun is complete. */
    public void waitUntilClosed();
}
