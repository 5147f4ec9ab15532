/*
 * Immutable record of one process argument: its metadata key, a display name, its class name, and
 * whether that class is generated, which decides whether it is listed in the wizard's class map;
 * the constructor takes keyName before name.
 */
package com.quarilix.devtools.extensions.exchange.mbpa;

public class NdMBPAProcessArgInfo
{
    private String name;
    private String keyName;
    private String className;
    private boolean classGenerated;

    public NdMBPAProcessArgInfo(String keyName, String name, String className, boolean classGenerated)
    {
        this.keyName = keyName;
        this.name = name;
        this.className = className;
        this.classGenerated = classGenerated;
    }

    public String getKeyName()
    {
        return keyName;
    }

    public String getName()
    {
        return name;
    }

    public String getClassName()
    {
        return className;
    }

    public boolean isClassGenerated()
    {
        return classGenerated;
    }
}
