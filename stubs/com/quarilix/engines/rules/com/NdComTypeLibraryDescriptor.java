// Stand-in for the rule engine's NdComTypeLibraryDescriptor (not rebuilt): a plain replacement that lets the builder's code run.
package com.quarilix.engines.rules.com;

public class NdComTypeLibraryDescriptor {
    public String getDescription() {
        return null;
    }

    public String getDisplayName() {
        return null;
    }

    public com.ms.com._Guid getGuid() {
        return null;
    }

    public Object getKey() {
        return null;
    }

    public short getLcid() {
        return 0;
    }

    public String getLocaleId() {
        return null;
    }

    public int getMajorVersion() {
        return 0;
    }

    public short getMinorVersion() {
        return 0;
    }

    public String getName() {
        return null;
    }
}
