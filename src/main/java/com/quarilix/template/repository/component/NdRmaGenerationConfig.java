package com.quarilix.template.repository.component;

import com.quarilix.repository.naming.NdLocation;

public class NdRmaGenerationConfig
{
    private String webProjectName;

    public String getWebProjectName()
    {
        return webProjectName;
    }

    private String[] buildPathEntry;

    public String[] getBuildPathEntry()
    {
        return buildPathEntry;
    }

    private boolean deleteExistingProject;

    public boolean isDeleteExistingProject()
    {
        return deleteExistingProject;
    }

    private NdLocation warLocation;

    public NdLocation getWarLocation()
    {
        return warLocation;
    }

    private boolean overwriteExistingWar;

    public boolean isOverwriteExistingWar()
    {
        return overwriteExistingWar;
    }

    private boolean compressRmaDisabled;

    public boolean isCompressRmaDisabled()
    {
        return compressRmaDisabled;
    }

    public void setWebProjectName(String arg0)
    {
        this.webProjectName = arg0;
    }

    public void setDeleteExistingProject(boolean arg0)
    {
        this.deleteExistingProject = arg0;
    }

    public void setBuildPathEntry(String[] arg0)
    {
        this.buildPathEntry = arg0;
    }

    public void setWarLocation(String arg0)
    {
        this.warLocation = arg0;
    }

    public void setOverwriteExistingWar(boolean arg0)
    {
        this.overwriteExistingWar = arg0;
    }
}
