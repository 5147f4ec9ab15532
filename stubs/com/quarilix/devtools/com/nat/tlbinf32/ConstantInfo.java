package com.quarilix.devtools.com.nat.tlbinf32;

/*
 * Stand-in for the COM type-library reader (TLBINF32), which needs a Windows COM host that this
 * build does not have. An enum (kind 0) or module (kind 2) record, whose members are its constants.
 */
public class ConstantInfo extends TypeInfo
{
}
