package com.quarilix.ide.integration;

/**
 * A component the host shows in its own window or tab.
 */
public interface NdIdeTopLevelComponent extends NdIdeComponent {
}
