package com.quarilix.devtools.com.nat.tlbinf32;

/*
 * Stand-in for the COM type-library reader (TLBINF32), which needs a Windows COM host that this
 * build does not have. Reading a type library from a file needs the COM host and fails here.
 */
public class TLIApplication implements _TLIApplication
{
    public TypeLibInfo TypeLibInfoFromFile(String fileName)
    {
        throw new UnsupportedOperationException(TypeLibInfo.NO_HOST);
    }
}
