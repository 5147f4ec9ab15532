package com.quarilix.ide.integration;

/**
 * What the host needs to open an editor on an item.
 */
public class NdIdeEditorInput {
}
