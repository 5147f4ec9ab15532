package com.quarilix.devtools.com.nat.tlbinf32;

/*
 * Stand-in for the COM type-library reader (TLBINF32), which needs a Windows COM host that this
 * build does not have. One member (method, property accessor or constant) of a type record.
 */
import com.ms.com.Variant;

public class MemberInfo
{
    protected String name;
    protected String helpString;
    protected short attributeMask;
    protected int memberId;
    protected int descKind;
    protected int invokeKind;
    protected Variant value;
    protected VarTypeInfo returnType = new VarTypeInfo();
    protected Parameters parameters = new Parameters();

    public String getName() { return name; }
    public String getHelpString(int lcid) { return helpString; }
    public short getAttributeMask() { return attributeMask; }
    public int getMemberId() { return memberId; }
    public int getDescKind() { return descKind; }
    public int getInvokeKind() { return invokeKind; }
    public Variant getValue() { return value; }
    public VarTypeInfo getReturnType() { return returnType; }
    public Parameters getParameters() { return parameters; }
}
