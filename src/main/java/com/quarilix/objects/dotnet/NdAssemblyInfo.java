package com.quarilix.objects.dotnet;

import java.io.Serializable;

/**
 * Describes a .NET assembly: its full name ("Name, Version=1.0.0.0, Culture=neutral,
 * PublicKeyToken=...") and the path of its file.
 */
public class NdAssemblyInfo implements Serializable
{
    private final String fullName;
    private final String hintPath;

    public NdAssemblyInfo(String fullName, String hintPath)
    {
        this.fullName = fullName;
        this.hintPath = hintPath;
    }

    public String getFullName()
    {
        return fullName;
    }

    public String getHintPath()
    {
        return hintPath;
    }

    /**
     * @return the simple name: the full name up to the first comma.
     */
    public String getName()
    {
        int comma = fullName.indexOf(',');
        return (comma < 0 ? fullName : fullName.substring(0, comma)).trim();
    }

    /**
     * @return the value of the part "key=value" of the full name, or "" when it has none.
     */
    String getNamePart(String key)
    {
        String[] parts = fullName.split(",");
        for (int i = 1; i < parts.length; i++)
        {
            String part = parts[i].trim();
            if (part.regionMatches(true, 0, key + "=", 0, key.length() + 1))
                return part.substring(key.length() + 1).trim();
        }
        return "";
    }

    public String getPublicKeyToken()
    {
        return getNamePart("PublicKeyToken");
    }

    public boolean equals(Object other)
    {
        return other instanceof NdAssemblyInfo && ((NdAssemblyInfo) other).fullName.equals(fullName);
    }

    public int hashCode()
    {
        return fullName.hashCode();
    }

    public String toString()
    {
        return fullName;
    }
}
