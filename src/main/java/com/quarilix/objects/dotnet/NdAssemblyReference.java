package com.quarilix.objects.dotnet;

/**
 * A reference to an assembly, with the assemblies it depends on. Its resource property value is
 * the full names separated by ";", the referenced assembly first.
 */
public class NdAssemblyReference extends NdAssemblyInfo
{
    private final NdAssemblyInfo[] dependencies;

    public NdAssemblyReference(NdAssembly assembly)
    {
        this(assembly.getAssemblyInfo(), (NdAssemblyInfo[]) null);
    }

    public NdAssemblyReference(NdAssemblyInfo info, NdAssemblyInfo[] dependencies)
    {
        super(info.getFullName(), info.getHintPath());
        this.dependencies = dependencies == null ? new NdAssemblyInfo[0] : dependencies.clone();
    }

    /**
     * @param location the path of the assembly's file
     */
    public NdAssemblyReference(NdAssemblyInfo info, String location)
    {
        super(info.getFullName(), location);
        this.dependencies = new NdAssemblyInfo[0];
    }

    public NdAssemblyInfo[] getDependencies()
    {
        return dependencies.clone();
    }

    /**
     * @return the full names of the assembly and of its dependencies, separated by ";".
     */
    public static String getResourcePropertyValue(NdAssemblyInfo assembly, NdAssemblyInfo[] dependencies)
    {
        StringBuffer buffer = new StringBuffer(assembly == null ? "" : assembly.getFullName());
        for (int i = 0; dependencies != null && i < dependencies.length; i++)
            if (dependencies[i] != null && !dependencies[i].equals(assembly))
                buffer.append(';').append(dependencies[i].getFullName());
        return buffer.toString();
    }

    /**
     * @return true when both are null, or both refer to the same assembly from the same file.
     */
    public static boolean areEqual(NdAssemblyReference a, NdAssemblyReference b)
    {
        if (a == null || b == null)
            return a == b;
        return a.equals(b) && (a.getHintPath() == null ? b.getHintPath() == null : a.getHintPath().equals(b.getHintPath()));
    }
}
