package com.quarilix.devtools.com.nat.tlbinf32;

/*
 * Stand-in for the COM type-library reader (TLBINF32), which needs a Windows COM host that this
 * build does not have. An interface record: its members and the interfaces it derives from.
 */
public class InterfaceInfo extends TypeInfo
{
    protected Interfaces impliedInterfaces = new Interfaces();

    public Interfaces getImpliedInterfaces() { return impliedInterfaces; }
}
