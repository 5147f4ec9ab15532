package com.quarilix.ide.deployment;

import com.quarilix.template.repository.NdPromProject;

/**
 * Supplied by the host's web project generator: the web project it generated for a rule
 * maintenance application.
 */
public interface NdGeneratedWebProjectDescriptor {
    /** The path of the web project in the host's workspace, e.g. "/MyRMA". */
    public String getWebProjectPath();

    /** The rule project generated with the web project, or null. */
    public NdPromProject getGeneratedRuleProject();

    /** The build path entries the host left out of the project; empty when none. */
    public String[] getExcludedBuildPathEntries();

    /** Makes the host read the project's files again. */
    public void refreshProject();
}
