package com.quarilix.objects.dotnet;

/**
 * Something whose classes come from imported assemblies.
 */
public interface NdAssemblyProvider
{
    NdImportedAssemblyList getImportedAssemblyList();
}
