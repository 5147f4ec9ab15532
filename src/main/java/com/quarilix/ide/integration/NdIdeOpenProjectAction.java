package com.quarilix.ide.integration;

import com.quarilix.template.repository.NdPromProject;

/**
 * Run once the host has opened a project for editing.
 */
public interface NdIdeOpenProjectAction {
    public void run(NdPromProject project);
}
