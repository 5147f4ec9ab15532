package com.quarilix.ide.integration;

import javax.swing.event.UndoableEditListener;

/**
 * Supplied by the host: its undo history for one item, which receives the item's edits.
 */
public interface NdIdeUndoManager extends UndoableEditListener {
    /** True when there are edits since the item was last saved. */
    public boolean isDirty();

    public void objectSaved();

    public void dispose();
}
