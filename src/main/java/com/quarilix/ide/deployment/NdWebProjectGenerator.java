package com.quarilix.ide.deployment;

import com.quarilix.ide.integration.NdIdeIntegrationContext;
import com.quarilix.template.repository.component.NdWebProjectGenerationArgs;
import com.quarilix.template.repository.component.NdWebProjectGenerationException;

/**
 * Supplied by the host: creates the web project that a generated application goes into.
 */
public interface NdWebProjectGenerator {
    public boolean doesDirProjectExist(String projectName);

    /** The path in the host's workspace of the project of that name. */
    public String getProjectPath(String projectName);

    public NdGeneratedWebProjectDescriptor generateWebProject(NdWebProjectGenerationArgs args)
            throws NdWebProjectGenerationException;

    /** Finishes the project once the application is generated into it; the context may be null. */
    public void postProcessGeneratedProject(NdGeneratedWebProjectDescriptor descriptor, NdIdeIntegrationContext context);
}
