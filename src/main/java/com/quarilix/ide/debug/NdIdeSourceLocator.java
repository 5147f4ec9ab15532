package com.quarilix.ide.debug;

/**
 * Finds the source of a stack frame.
 */
public interface NdIdeSourceLocator {
}
