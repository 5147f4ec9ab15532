package com.quarilix.objects.dotnet;

import java.util.ArrayList;
import java.util.List;

/**
 * A reference to a type and the assembly it lies in, with the assemblies that one depends on. Its
 * resource property value is "Type", or "Type, AssemblyFullName" followed by ";DependencyFullName"
 * for each dependency.
 */
public class NdDotNETTypeReference
{
    public final String typeName;
    public final NdAssemblyInfo assemblyInfo;
    public final NdAssemblyInfo[] dependentAssemblyInfos;

    public NdDotNETTypeReference(String typeName, NdAssemblyInfo assemblyInfo, NdAssemblyInfo[] dependentAssemblyInfos)
    {
        this.typeName = typeName;
        this.assemblyInfo = assemblyInfo;
        this.dependentAssemblyInfos = dependentAssemblyInfos == null ? new NdAssemblyInfo[0] : dependentAssemblyInfos;
    }

    /**
     * Reads a resource property value.
     */
    public static NdDotNETTypeReference parse(String value)
    {
        DotNetNameParts parts = DotNetNameParts.parse(value);
        if (parts.assemblyName == null || parts.assemblyName.length() == 0)
            return new NdDotNETTypeReference(parts.typeName, null, null);
        String[] names = parts.assemblyName.split(";");
        NdAssemblyInfo[] dependencies = new NdAssemblyInfo[names.length - 1];
        for (int i = 1; i < names.length; i++)
            dependencies[i - 1] = new NdAssemblyInfo(names[i].trim(), null);
        return new NdDotNETTypeReference(parts.typeName, new NdAssemblyInfo(names[0].trim(), null), dependencies);
    }

    /**
     * @return a reference without the dependencies that every program has anyway: mscorlib and
     *         the assemblies of the global assembly cache.
     */
    public NdDotNETTypeReference stripAdvisorCORLIBAndGACDependentAssemblies()
    {
        List kept = new ArrayList();
        for (int i = 0; i < dependentAssemblyInfos.length; i++)
        {
            NdAssemblyInfo info = dependentAssemblyInfos[i];
            boolean inGAC = info instanceof NdImportedAssemblyInfo && ((NdImportedAssemblyInfo) info).isInGAC();
            if (info != null && !inGAC && !"mscorlib".equalsIgnoreCase(info.getName()))
                kept.add(info);
        }
        return new NdDotNETTypeReference(typeName, assemblyInfo,
                                         (NdAssemblyInfo[]) kept.toArray(new NdAssemblyInfo[kept.size()]));
    }

    public String getResourcePropertyValue()
    {
        if (assemblyInfo == null)
            return typeName;
        return typeName + ", " + NdAssemblyReference.getResourcePropertyValue(assemblyInfo, dependentAssemblyInfos);
    }

    public static String getResourcePropertyValue(String typeName, String assemblyFullName)
    {
        return assemblyFullName == null || assemblyFullName.length() == 0 ? typeName : typeName + ", " + assemblyFullName;
    }

    public static String getResourcePropertyValue(String typeName, NdAssemblyInfo assembly, NdAssemblyInfo[] dependencies)
    {
        return new NdDotNETTypeReference(typeName, assembly, dependencies).getResourcePropertyValue();
    }
}
