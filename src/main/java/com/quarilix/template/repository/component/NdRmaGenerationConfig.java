/*
 * A mutable settings bean, filled by NdRmaGenerationConfigLoader and checked by the validator. The
 * war location is kept as an NdLocation made from a string, and createAbsoluteFileName turns a
 * location back into a file path for the path checks.
 */
package com.quarilix.template.repository.component;

import com.quarilix.repository.naming.NdLocation;

/**
 * The settings of a rule-maintenance web application generation.
 */
public class NdRmaGenerationConfig
{
    private String webProjectName;

    public String getWebProjectName()
    {
        return webProjectName;
    }

    /**
     * Null until set. The loader always sets an array, which is empty when the property is
     * missing.
     */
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

    /**
     * Null when set with null, and the validator rejects a config without it.
     */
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

    public void setWebProjectName(String webProjectName)
    {
        this.webProjectName = webProjectName;
    }

    public void setDeleteExistingProject(boolean deleteExistingProject)
    {
        this.deleteExistingProject = deleteExistingProject;
    }

    public void setBuildPathEntry(String[] buildPathEntry)
    {
        this.buildPathEntry = buildPathEntry;
    }

    public void setWarLocation(String warLocation)
    {
        // A null string gives a null location and is not passed to NdLocationFactory.
        this.warLocation = warLocation == null ? null : com.quarilix.repository.naming.NdLocationFactory.createLocation(warLocation);
    }

    /** @return the file path of a location: absolute as it is, relative from the working folder. */
    public String createAbsoluteFileName(NdLocation location)
    {
        // Goes through the location's toString. java.io.File resolves a relative path against the
        // working folder, so out/app.war under /work gives /work/out/app.war.
        if (location == null)
            return null;
        String path = location.toString();
        return new java.io.File(path).getAbsolutePath();
    }

    public void setOverwriteExistingWar(boolean overwriteExistingWar)
    {
        this.overwriteExistingWar = overwriteExistingWar;
    }
}
