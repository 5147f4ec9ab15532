/*
 * Wraps the properties that name an invocation target: an entry point configuration, a project
 * location, a repository connection and a flag for using the current connection. Each getter reads
 * back its stored object by casting it. create builds an instance and sets only its name, leaving
 * the rest to the setters.
 */
package com.quarilix.server.deploygen.definitions;

import com.quarilix.repository.base.NdRepositoryConnection;
import com.quarilix.repository.naming.NdLocation;
import com.quarilix.server.deploy.rules.NdDeployRulesServiceEntryPointConfig;
import com.quarilix.server.deploygen.environments.NdDeploymentEnvironmentMgr;

public class NdInvocationTargetDefinition extends NdConfigDefinition {
    /** A new invocation target definition of that name. */
    public static NdInvocationTargetDefinition create(NdDeploymentEnvironmentMgr environmentMgr, String name) {
        // Only the name is set here, so the entry point, location, connection and flag stay as the
        // base class leaves them until their setters run.
        NdInvocationTargetDefinition definition = new NdInvocationTargetDefinition();
        definition.setName(name);
        return definition;
    }

    public NdDeployRulesServiceEntryPointConfig getEntryPoint() {
        // The cast throws ClassCastException if something other than an entry point configuration
        // was stored under entryPoint.
        return (NdDeployRulesServiceEntryPointConfig) getProperty("entryPoint");
    }

    public NdLocation getProjectLocation() {
        return (NdLocation) getProperty("projectLocation");
    }

    public NdRepositoryConnection getRepositoryConnection() {
        return (NdRepositoryConnection) getProperty("repositoryConnection");
    }

    public Boolean getUseCurrentConnection() {
        return getBooleanObject("useCurrentConnection");
    }

    public void setEntryPoint(NdDeployRulesServiceEntryPointConfig value) {
        setProperty("entryPoint", value);
    }

    public void setProjectLocation(NdLocation value) {
        setProperty("projectLocation", value);
    }

    public void setRepositoryConnection(NdRepositoryConnection value) {
        setProperty("repositoryConnection", value);
    }

    public void setUseCurrentConnection(Boolean value) {
        setProperty("useCurrentConnection", value);
    }
}
