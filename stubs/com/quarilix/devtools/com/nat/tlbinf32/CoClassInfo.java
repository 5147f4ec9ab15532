package com.quarilix.devtools.com.nat.tlbinf32;

/*
 * Stand-in for the COM type-library reader (TLBINF32), which needs a Windows COM host that this
 * build does not have. A coclass record: the interfaces it implements.
 */
public class CoClassInfo extends TypeInfo
{
    protected Interfaces interfaces = new Interfaces();

    public Interfaces getInterfaces() { return interfaces; }
}
