package com.quarilix.devtools.com.nat.tlbinf32;

/*
 * Stand-in for the COM type-library reader (TLBINF32), which needs a Windows COM host that this
 * build does not have. A VARTYPE with flags, and the type record it refers to (null for a primitive).
 */
public class VarTypeInfo
{
    protected short varType;
    protected TypeInfo typeInfo;

    public short getVarType() { return varType; }
    public TypeInfo getTypeInfo() { return typeInfo; }
}
