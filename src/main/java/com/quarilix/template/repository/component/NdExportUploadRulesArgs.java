package com.quarilix.template.repository.component;

import com.quarilix.template.repository.NdPromProject;

/**
 * What an export of rules for upload writes: the project, the zip and the deployment
 * definitions chosen.
 */
public interface NdExportUploadRulesArgs
{
    int EXPORT_ALL = 0;

    void setExportType(int exportType);

    int getExportType();

    void setHostProject(NdPromProject project);

    NdPromProject getHostProject();

    void setZipPath(String zipPath);

    String getZipPath();

    void setSelectedDeploymentDefinitions(NdDeploymentDefinitionInfo definitions);

    NdDeploymentDefinitionInfo getSelectedDeploymentDefinitions();
}
