package com.quarilix.objects.dotnet;

/**
 * An assembly that a project imports, and whether it lies in the global assembly cache.
 */
public class NdImportedAssemblyInfo extends NdAssemblyInfo
{
    private final boolean inGAC;

    public NdImportedAssemblyInfo(String fullName, String hintPath, boolean inGAC)
    {
        super(fullName, hintPath);
        this.inGAC = inGAC;
    }

    public boolean isInGAC()
    {
        return inGAC;
    }
}
