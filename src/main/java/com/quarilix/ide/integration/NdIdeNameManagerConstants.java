package com.quarilix.ide.integration;

/**
 * Constants of the name manager.
 */
public interface NdIdeNameManagerConstants {
}
