// Stand-in for the rule engine's NdComClassDescriptor (not rebuilt): a plain holder of a COM
// co-class as the type-library reader describes it: its flags and the interfaces it implements.
package com.quarilix.engines.rules.com;

public class NdComClassDescriptor extends com.quarilix.engines.rules.com.NdComTypeInfoDescriptor {
    private String docString;
    private boolean hidden;
    private boolean creatable;
    private com.ms.com._Guid guid;
    private NdComTypeLibraryDescriptor typeLibrary;
    private boolean licensed;
    private boolean singleton;
    private NdComInterfaceDescriptor[] interfaces;

    public void setDocString(String docString) {
        this.docString = docString;
    }

    public void setHidden(boolean hidden) {
        this.hidden = hidden;
    }

    public void setCreatable(boolean creatable) {
        this.creatable = creatable;
    }

    public com.ms.com._Guid getGuid() {
        return guid;
    }

    public void setGuid(com.ms.com._Guid guid) {
        this.guid = guid;
    }

    public NdComTypeLibraryDescriptor getTypeLibrary() {
        return typeLibrary;
    }

    public void setTypeLibrary(NdComTypeLibraryDescriptor typeLibrary) {
        this.typeLibrary = typeLibrary;
    }

    public void setLicensed(boolean licensed) {
        this.licensed = licensed;
    }

    public void setSingleton(boolean singleton) {
        this.singleton = singleton;
    }

    /** Bit 0x2000 of the flags the type was read with (licensed); its key's first flag. */
    public boolean isArray() {
        return licensed;
    }

    /** Bit 0x4000 of the flags the type was read with (singleton); its key's second flag. */
    public boolean isRef() {
        return singleton;
    }

    public void setInterfaces(NdComInterfaceDescriptor[] interfaces) {
        this.interfaces = interfaces;
    }
}
