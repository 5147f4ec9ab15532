package com.quarilix.server.qdeployer;

import com.quarilix.objects.dotnet.NdImportedAssemblyInfo;

import java.util.Hashtable;

/**
 * Copies the .NET assemblies a deployment imports next to it. The implementation is loaded by
 * name in .NET mode only and is not part of this tree.
 */
public abstract class NdQDeployerDotNETAssemblyCopy {

    /** Adds the modules an imported assembly needs to the dependencies, by name. */
    @SuppressWarnings("rawtypes")
    public abstract void getImportedModules(Hashtable dependencies, NdImportedAssemblyInfo assembly);

    /** The imported assemblies that could not be copied, by name. */
    @SuppressWarnings("rawtypes")
    public abstract Hashtable getImpAssembliesNotCopied();
}
