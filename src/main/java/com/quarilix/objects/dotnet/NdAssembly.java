package com.quarilix.objects.dotnet;

/**
 * A loaded .NET assembly.
 */
public interface NdAssembly
{
    NdAssemblyInfo getAssemblyInfo();
}
