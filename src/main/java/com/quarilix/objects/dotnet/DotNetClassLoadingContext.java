package com.quarilix.objects.dotnet;

import com.quarilix.util.NdClassLoadingContext;

/**
 * A class-loading context that loads .NET classes from imported assemblies.
 */
public interface DotNetClassLoadingContext extends NdClassLoadingContext, NdAssemblyProvider
{
}
