package com.quarilix.ide.debug;

/**
 * Finds the source of a stack frame.
 */
public interface NdIdeSourceLocator {
    /** Opens an editor at the frame's place in the source. */
    public void openEditor();
}
