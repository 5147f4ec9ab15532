package com.quarilix.ide.integration;

/**
 * A component of the builder shown by the host.
 */
public interface NdIdeComponent {
}
