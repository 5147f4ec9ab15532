package com.quarilix.ide.integration;

/**
 * A component help can be shown for.
 */
public interface NdIdeHelpComponentParent {
}
