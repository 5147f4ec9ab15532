package com.quarilix.repository.naming;

/**
 * A project and some of its entries, named by location, that a working-set file lists.
 */
public class NdProjectWorkingSet
{
    private final String projectLocation;
    private final String projectName;
    private final String[] entryLocations;

    public NdProjectWorkingSet(String projectLocation, String projectName, String[] entryLocations)
    {
        this.projectLocation = projectLocation;
        this.projectName = projectName;
        this.entryLocations = entryLocations.clone();
    }

    public String getProjectLocation()
    {
        return projectLocation;
    }

    public String getProjectName()
    {
        return projectName;
    }

    public String[] getEntryLocations()
    {
        return entryLocations.clone();
    }
}
