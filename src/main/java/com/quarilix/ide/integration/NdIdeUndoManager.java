package com.quarilix.ide.integration;

/**
 * Supplied by the host: its undo history.
 */
public interface NdIdeUndoManager {
}
