package com.quarilix.devtools.com.nat.tlbinf32;

/*
 * Stand-in for the COM type-library reader (TLBINF32), which needs a Windows COM host that this
 * build does not have. One parameter of a member: its name, flags and type.
 */
public class ParameterInfo
{
    protected String name;
    protected int flags;
    protected VarTypeInfo varTypeInfo = new VarTypeInfo();

    public String getName() { return name; }
    public int getFlags() { return flags; }
    public VarTypeInfo getVarTypeInfo() { return varTypeInfo; }
}
