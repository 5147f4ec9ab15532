package com.quarilix.devtools.com.nat.tlbinf32;

/*
 * Stand-in for the COM type-library reader (TLBINF32), which needs a Windows COM host that this
 * build does not have. One type record of a library, as a plain value holder; nothing fills it here.
 */
public class TypeInfo
{
    protected String name;
    protected String guid;
    protected String helpString;
    protected short attributeMask;
    protected int typeKind;
    protected short typeInfoNumber;
    protected TypeLibInfo parent;
    protected Members members = new Members();

    public String getName() { return name; }
    public String getGUID() { return guid; }
    public String getHelpString(int lcid) { return helpString; }
    public short getAttributeMask() { return attributeMask; }
    public int getTypeKind() { return typeKind; }
    public short getTypeInfoNumber() { return typeInfoNumber; }
    public TypeLibInfo getParent() { return parent; }
    public Members getMembers() { return members; }
}
