package com.quarilix.server.deploygen.definitions;

import com.quarilix.server.deploygen.environments.NdDeploymentEnvironment;
import com.quarilix.server.deploygen.environments.NdDeploymentEnvironmentMgr;

/** A definition that takes part in generating a deployment: it belongs to an environment. */
public class NdDeploymentConfigDefinition extends NdConfigDefinition {

    private transient NdDeploymentEnvironmentMgr environmentMgr;

    public NdDeploymentEnvironmentMgr getEnvironmentMgr() {
        if (environmentMgr == null)
            environmentMgr = new NdDeploymentEnvironmentMgr();
        return environmentMgr;
    }

    public void setEnvironmentMgr(NdDeploymentEnvironmentMgr environmentMgr) {
        this.environmentMgr = environmentMgr;
    }

    public String getDeploymentEnvironment() {
        return getString("deploymentEnvironment");
    }

    public void setDeploymentEnvironment(String value) {
        setProperty("deploymentEnvironment", value);
    }

    /** The environment this definition belongs to; one without environment is in the Java one. */
    public NdDeploymentEnvironment getDeploymentEnvironmentEnum() {
        String name = getDeploymentEnvironment();
        return getEnvironmentMgr().getEnvironment(name != null ? name : NdDeploymentEnvironmentMgr.JAVA);
    }
}
