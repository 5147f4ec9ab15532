// Stand-in for the rule engine's NdComInterfaceDescriptor (not rebuilt): a plain holder of a COM
// interface as the type-library reader describes it: its flags, base interface and members.
package com.quarilix.engines.rules.com;

import com.quarilix.objects.com.NdComTypeDescriptor;

public class NdComInterfaceDescriptor extends com.quarilix.engines.rules.com.NdComTypeInfoDescriptor {
    private String docString;
    private boolean hidden;
    private com.ms.com._Guid guid;
    private NdComTypeLibraryDescriptor typeLibrary;
    private boolean licensed;
    private boolean singleton;
    private NdComInterfaceDescriptor baseInterface;
    private Object enumerator;
    private boolean hasDefaultMember;
    private NdComTypeDescriptor defaultMember;
    private NdComMethodDescriptor[] methods;
    private NdComPropertyDescriptor[] properties;

    public void setDocString(String docString) {
        this.docString = docString;
    }

    public void setHidden(boolean hidden) {
        this.hidden = hidden;
    }

    public com.ms.com._Guid getGuid() {
        return guid;
    }

    public void setGuid(com.ms.com._Guid guid) {
        this.guid = guid;
    }

    /** The interface id, which names the interface's members in their signatures. */
    public com.ms.com._Guid getIdentifier() {
        return guid;
    }

    public com.ms.com._Guid getTypeGuid() {
        return guid;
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

    public void setBaseInterface(NdComInterfaceDescriptor baseInterface) {
        this.baseInterface = baseInterface;
    }

    /** The member that enumerates the interface's items (dispatch id -4). */
    public void addEnumerator(NdComMethodDescriptor enumerator) {
        this.enumerator = enumerator;
    }

    public void addEnumerator(NdComPropertyDescriptor enumerator) {
        this.enumerator = enumerator;
    }

    /** The name as messages show it: without the type library's prefix. */
    public String describeName(String name) {
        return toDisplayName(name);
    }

    public NdComTypeDescriptor getDefaultMember() {
        return defaultMember;
    }

    public void setDefaultMember(NdComTypeDescriptor defaultMember) {
        this.defaultMember = defaultMember;
    }

    public void setHasDefaultMember(boolean hasDefaultMember) {
        this.hasDefaultMember = hasDefaultMember;
    }

    public void setMethods(NdComMethodDescriptor[] methods) {
        this.methods = methods;
    }

    public void setProperties(NdComPropertyDescriptor[] properties) {
        this.properties = properties;
    }
}
