package com.quarilix.server.deploygen.validation;

import com.quarilix.server.deploygen.definitions.NdDeploymentDefinition;
import com.quarilix.server.deploygen.definitions.NdRuleServiceDefinition;
import com.quarilix.server.deploygen.definitions.NdSystemDefinition;
import com.quarilix.server.deploygen.definitions.defaults.NdConfigDefaultsContextImpl;
import com.quarilix.server.deploygen.environments.NdDeploymentEnvironmentMgr;

public class NdDeploymentValidator {
    public NdDeploymentValidator(NdDeploymentEnvironmentMgr arg0, NdConfigDefaultsContextImpl arg1) {
    }

    public NdDeploymentValidator() {
    }

    public NdDeploymentValidator(NdDeploymentEnvironmentMgr arg0) {
    }

    public void validate(NdRuleServiceDefinition arg0, NdDeploymentDefinition arg1, NdSystemDefinition arg2) {
    }

    public void validateDeploymentDefinition(NdDeploymentDefinition arg0) {
    }

    public void validateRuleServiceDefinition(NdRuleServiceDefinition arg0) {
    }
}
