package com.quarilix.server.deploygen;

import com.quarilix.server.deploygen.environments.NdDeploymentEnvironment;
import com.quarilix.server.deploygen.environments.NdDeploymentEnvironmentMgr;

/** Questions about deployments that more than one deployment page asks. */
public class NdDeploymentUtil {

    /** Whether the environment is the .NET one. */
    public static boolean isDotNetDeployment(NdDeploymentEnvironment environment) {
        return environment != null && NdDeploymentEnvironmentMgr.DOTNET.equals(environment.getName());
    }
}
