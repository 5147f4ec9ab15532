package com.quarilix.ide.integration;

/**
 * A component that supplies commands by id.
 */
public interface NdIdeCommandProvider {
}
