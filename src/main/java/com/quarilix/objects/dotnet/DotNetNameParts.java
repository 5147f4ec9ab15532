package com.quarilix.objects.dotnet;

/**
 * The parts of an assembly-qualified type name "Type, Assembly, Version=..., ...": the type name
 * before the first comma and the assembly name after it.
 */
public class DotNetNameParts
{
    public final String typeName;
    public final String assemblyName;

    public DotNetNameParts(String typeName, String assemblyName)
    {
        this.typeName = typeName;
        this.assemblyName = assemblyName;
    }

    public static DotNetNameParts parse(String qualifiedName)
    {
        int comma = qualifiedName.indexOf(',');
        if (comma < 0)
            return new DotNetNameParts(qualifiedName.trim(), null);
        return new DotNetNameParts(qualifiedName.substring(0, comma).trim(), qualifiedName.substring(comma + 1).trim());
    }
}
