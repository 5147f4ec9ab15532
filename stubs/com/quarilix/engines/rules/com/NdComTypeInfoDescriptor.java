// Stand-in for the rule engine's NdComTypeInfoDescriptor (not rebuilt): a plain replacement that lets the builder's code run.
package com.quarilix.engines.rules.com;

public class NdComTypeInfoDescriptor extends com.quarilix.objects.com.NdComTypeDescriptor {
    public static String fromName(String a0) {
        return null;
    }

    public int getClassGuid() {
        return 0;
    }

    public Object getGuid() {
        return null;
    }

    public Object getKey() {
        return null;
    }

    public String getName() {
        return null;
    }

    public String getTypeId() {
        return null;
    }

    public Object getTypeLibrary() {
        return null;
    }

    public com.quarilix.engines.rules.com.NdComTypeLibraryDescriptor getTypeLibraryDescriptor() {
        return null;
    }

    public boolean isArray() {
        return false;
    }

    public boolean isRef() {
        return false;
    }
}
