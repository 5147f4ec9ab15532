package com.quarilix.ide.integration;

/**
 * An undoable edit handed to the host's undo history.
 */
public class NdIdeUndoableEditEvent extends java.util.EventObject {
}
