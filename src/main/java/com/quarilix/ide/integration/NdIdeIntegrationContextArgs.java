package com.quarilix.ide.integration;

import com.quarilix.template.repository.NdPromProject;
import com.quarilix.template.repository.NdRomConnectionContext;

import java.util.Hashtable;

/**
 * What the host hands over when it opens a project (with the parameters of its connection) or a
 * repository connection in the builder.
 */
public class NdIdeIntegrationContextArgs {
    private final NdPromProject project;
    private final Hashtable connectionParameters;
    private final NdRomConnectionContext connectionContext;

    /** For a project. */
    public NdIdeIntegrationContextArgs(NdPromProject project, Hashtable connectionParameters) {
        this(project, connectionParameters, project == null ? null : project.getRomConnectionContext());
    }

    /** For a repository connection. */
    public NdIdeIntegrationContextArgs(NdRomConnectionContext connectionContext) {
        this(null, null, connectionContext);
    }

    private NdIdeIntegrationContextArgs(NdPromProject project, Hashtable connectionParameters,
            NdRomConnectionContext connectionContext) {
        this.project = project;
        this.connectionParameters = connectionParameters;
        this.connectionContext = connectionContext;
    }

    /** The project, or null for a connection. */
    public NdPromProject getProject() {
        return project;
    }

    /** The connection parameters of the project, or null. */
    public Hashtable getConnectionParameters() {
        return connectionParameters;
    }

    public NdRomConnectionContext getConnectionContext() {
        return connectionContext;
    }
}
