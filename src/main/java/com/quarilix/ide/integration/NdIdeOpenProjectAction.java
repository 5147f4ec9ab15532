package com.quarilix.ide.integration;

/**
 * Run once a project has been opened for editing.
 */
public interface NdIdeOpenProjectAction {
}
