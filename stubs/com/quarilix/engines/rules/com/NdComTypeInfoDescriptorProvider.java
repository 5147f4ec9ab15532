// Stand-in for the rule engine's NdComTypeInfoDescriptorProvider (not rebuilt): a plain replacement that lets the builder's code run.
package com.quarilix.engines.rules.com;

public class NdComTypeInfoDescriptorProvider {
    public void addClass(com.quarilix.engines.rules.com.NdComTypeInfoDescriptor a0) {
    }

    public void addDescriptor(Object a0) {
    }

    public void addLibrary(com.quarilix.engines.rules.com.NdComTypeLibraryDescriptor a0) {
    }

    public void addTypeLibrary(com.quarilix.engines.rules.com.NdComTypeLibraryDescriptor a0) {
    }

    public Object findClass(Object a0) {
        return null;
    }

    public com.quarilix.engines.rules.com.NdComTypeInfoDescriptor findTypeInfo(Object a0) {
        return null;
    }

    public Object findTypeLibrary(Object a0) {
        return null;
    }

    public com.quarilix.engines.rules.com.NdComTypeLibraryDescriptor getLibrary(Object a0) {
        return null;
    }

    public com.quarilix.engines.rules.com.NdComTypeInfoDescriptor lookup(Object a0) {
        return null;
    }

    public com.quarilix.engines.rules.com.NdComTypeLibraryDescriptor lookupTypeLibrary(Object a0) {
        return null;
    }

    public void registerModule(Object a0) {
    }

    public void registerTypeLibrary(com.quarilix.engines.rules.com.NdComTypeLibraryDescriptor a0) {
    }

    public void removeDescriptor(Object a0) {
    }
}
