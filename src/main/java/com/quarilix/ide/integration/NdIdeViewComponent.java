package com.quarilix.ide.integration;

/**
 * A view that the host shows.
 */
public interface NdIdeViewComponent extends NdIdeTopLevelComponent {
}
