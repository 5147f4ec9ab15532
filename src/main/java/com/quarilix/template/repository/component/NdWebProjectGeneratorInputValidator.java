package com.quarilix.template.repository.component;

import com.quarilix.server.deploygen.dmp.NdDMPDeploymentDefinitionSupport.NdDMPDeploymentDefinitionInfo;
import com.quarilix.template.repository.NdPromProject;

public interface NdWebProjectGeneratorInputValidator
{
    void setSelectedDeploymentDefinitions(Object arg0);

    int testProjectValidity(NdPromProject arg0);

    boolean isNoRuleServiceDefinitionAllowed();

    boolean isNoDeploymentDefinitionAllowed();

    boolean isNoSystemDefinitionAllowed();

    String[] getReasonsForInvalidProject(int arg0);

    NdDMPDeploymentDefinitionInfo getSelectedDeploymentDefinitions();

    void validateRmaGenerationConfig(NdRmaGenerationConfig arg0);

    boolean isImagePathValid(String arg0);

    boolean isStringEmpty(String arg0);

    int validatePath(String arg0);

    boolean isValidZipFile(String arg0);
}
