package com.quarilix.ide.integration;

/**
 * An item editor that the host shows.
 */
public interface NdIdeEditorComponent extends NdIdeTopLevelComponent {
}
