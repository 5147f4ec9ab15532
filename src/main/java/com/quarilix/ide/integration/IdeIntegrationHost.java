package com.quarilix.ide.integration;

/**
 * A window that can hand dialogs to the host.
 */
public interface IdeIntegrationHost {
}
