package com.quarilix.server.deploygen.dmp;

import com.quarilix.template.repository.NdPromRulesProject;

public class NdDMPDeploymentDefinitionSupport {

    public static class NdDMPDeploymentDefinitionInfo {
    }

    public static NdDMPDeploymentDefinitionSupport.NdDMPDeploymentDefinitionInfo getSelectedDeploymentDefinitions(NdPromRulesProject arg0, String arg1, String arg2, String arg3) {
        return null;
    }

    public Object getSupportedDeploymentDefinitions(NdPromRulesProject arg0) {
        return null;
    }
}
