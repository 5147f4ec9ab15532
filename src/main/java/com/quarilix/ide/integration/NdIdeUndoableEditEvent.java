package com.quarilix.ide.integration;

import javax.swing.event.UndoableEditEvent;
import javax.swing.undo.UndoableEdit;

/**
 * An undoable edit handed on to the host's undo history.
 */
@SuppressWarnings("serial")
public class NdIdeUndoableEditEvent extends UndoableEditEvent {
    public NdIdeUndoableEditEvent(Object source, UndoableEdit edit) {
        super(source, edit);
    }

    /** True for an edit the host should merge into the next one instead of keeping on its own. */
    public boolean isTemporary() {
        return false;
    }
}
