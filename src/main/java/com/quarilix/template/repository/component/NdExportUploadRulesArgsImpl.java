/*
 * A plain holder of the export arguments: each setter stores its value and the matching getter
 * returns it. There are no checks, so nulls reach the generator, which rejects a missing project
 * or zip path.
 */
package com.quarilix.template.repository.component;

import com.quarilix.template.repository.NdPromProject;

public class NdExportUploadRulesArgsImpl implements NdExportUploadRulesArgs
{
    /**
     * Stays 0, the value of EXPORT_ALL, when never set.
     */
    private int exportType;
    private NdPromProject hostProject;
    private String zipPath;
    private NdDeploymentDefinitionInfo selectedDeploymentDefinitions;

    public void setExportType(int exportType)
    {
        this.exportType = exportType;
    }

    public int getExportType()
    {
        return exportType;
    }

    public void setHostProject(NdPromProject hostProject)
    {
        this.hostProject = hostProject;
    }

    public NdPromProject getHostProject()
    {
        return hostProject;
    }

    public void setZipPath(String zipPath)
    {
        this.zipPath = zipPath;
    }

    public String getZipPath()
    {
        return zipPath;
    }

    public void setSelectedDeploymentDefinitions(NdDeploymentDefinitionInfo definitions)
    {
        this.selectedDeploymentDefinitions = definitions;
    }

    public NdDeploymentDefinitionInfo getSelectedDeploymentDefinitions()
    {
        return selectedDeploymentDefinitions;
    }
}
