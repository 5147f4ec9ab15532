package com.quarilix.devtools.com.nat.tlbinf32;

/*
 * Stand-in for the COM type-library reader (TLBINF32), which needs a Windows COM host that this
 * build does not have. The reader's application interface.
 */
public interface _TLIApplication
{
    TypeLibInfo TypeLibInfoFromFile(String fileName);
}
