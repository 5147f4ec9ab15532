package com.quarilix.template.repository.component;

import com.quarilix.template.repository.NdPromProject;

public interface NdExportUploadRulesArgs
{
    void setExportType(int arg0);

    void setHostProject(NdPromProject arg0);

    void setZipPath(String arg0);

    void setSelectedDeploymentDefinitions(NdDeploymentDefinitionInfo arg0);
}
