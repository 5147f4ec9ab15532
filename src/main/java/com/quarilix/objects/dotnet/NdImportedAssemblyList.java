package com.quarilix.objects.dotnet;

/**
 * The assemblies that a project or provider imports.
 */
public interface NdImportedAssemblyList
{
    /**
     * @return the assemblies imported by name, not those they bring along.
     */
    NdImportedAssemblyInfo[] getExplicitImports();
}
