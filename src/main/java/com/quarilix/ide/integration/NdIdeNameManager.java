package com.quarilix.ide.integration;

/**
 * Names of items.
 */
public interface NdIdeNameManager extends NdIdeNameManagerConstants {
}
