/*
 * Abstract base for repository connections; it keeps the deployment jar specification string
 * passed at construction and exposes it to subclasses.
 */
package com.quarilix.devtools.extensions.exchange.mbpa;

public abstract class NdMBPARepositoryConnection
{
    private String deploymentJarSpecs;

    protected NdMBPARepositoryConnection(String deploymentJarSpecs)
    {
        this.deploymentJarSpecs = deploymentJarSpecs;
    }

    protected String getDeploymentJarSpecs()
    {
        return deploymentJarSpecs;
    }
}
