package com.quarilix.devtools.com.nat.tlbinf32;

/*
 * Stand-in for the COM type-library reader (TLBINF32), which needs a Windows COM host that this
 * build does not have. A type library: loading, registering and unregistering one need the COM host and fail here.
 */
public class TypeLibInfo implements _TypeLibInfo
{
    static final String NO_HOST = "No COM type-library host in this build";

    protected String name;
    protected String containingFile;
    protected String helpString;
    protected String guid;
    protected short attributeMask;
    protected int lcid;
    protected short majorVersion;
    protected short minorVersion;
    protected Interfaces interfaces = new Interfaces();
    protected CoClasses coClasses = new CoClasses();
    protected Constants constants = new Constants();

    public String getName() { return name; }
    public String getContainingFile() { return containingFile; }
    public String getHelpString(int lcid) { return helpString; }
    public String getGUID() { return guid; }
    public short getAttributeMask() { return attributeMask; }
    public int getLCID() { return lcid; }
    public short getMajorVersion() { return majorVersion; }
    public short getMinorVersion() { return minorVersion; }
    public Interfaces getInterfaces() { return interfaces; }
    public CoClasses getCoClasses() { return coClasses; }
    public Constants getConstants() { return constants; }

    public void LoadRegTypeLib(String guid, short majorVersion, short minorVersion, int lcid)
    {
        throw new UnsupportedOperationException(NO_HOST);
    }

    public void Register(String helpDirectory)
    {
        throw new UnsupportedOperationException(NO_HOST);
    }

    public void UnRegister()
    {
        throw new UnsupportedOperationException(NO_HOST);
    }
}
