package com.quarilix.devtools.com.nat.tlbinf32;

/*
 * Stand-in for the COM type-library reader (TLBINF32), which needs a Windows COM host that this
 * build does not have. The type-library interface.
 */
public interface _TypeLibInfo
{
    String getName();
    String getContainingFile();
    String getHelpString(int lcid);
    String getGUID();
    short getAttributeMask();
    int getLCID();
    short getMajorVersion();
    short getMinorVersion();
    Interfaces getInterfaces();
    CoClasses getCoClasses();
    Constants getConstants();
    void LoadRegTypeLib(String guid, short majorVersion, short minorVersion, int lcid);
    void Register(String helpDirectory);
    void UnRegister();
}
