package com.quarilix.ide.integration;

/**
 * A command that the host can run.
 */
public interface NdIdeCommand {
}
