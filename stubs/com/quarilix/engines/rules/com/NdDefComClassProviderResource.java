// Stand-in for the rule engine's NdDefComClassProviderResource (not rebuilt): a plain replacement that lets the builder's code run.
package com.quarilix.engines.rules.com;

public class NdDefComClassProviderResource implements Cloneable {
    /** A copy of the stand-in with the same settings. */
    public Object clone() {
        try {
            return super.clone();
        } catch (CloneNotSupportedException e) {
            throw new InternalError(e);
        }
    }

    public void addComClass(Object a0) {
    }

    public void addTypeLibrary(com.quarilix.engines.rules.com.NdComTypeLibraryDescriptor a0) {
    }

    public com.quarilix.objects.base.NdExternalClassProvider getClassProvider() {
        return null;
    }

    public com.quarilix.objects.com.NdComTypeDescriptor[] getComClasses() {
        return null;
    }

    public com.quarilix.engines.rules.com.NdComTypeLibraryDescriptor[] getTypeLibraries() {
        return null;
    }

    public boolean isExplicitlyImported(Object a0) {
        return false;
    }

    public static void mapAllRelatedClasses(com.quarilix.engines.rules.com.ComClass a0) {
    }

    public void merge(com.quarilix.engines.rules.com.NdDefComClassProviderResource a0) {
    }

    public void removeAllClasses() {
    }

    public void removeComClass(com.quarilix.engines.rules.com.NdComTypeInfoDescriptor a0) {
    }

    public void removeTypeLibrary(com.quarilix.engines.rules.com.NdComTypeLibraryDescriptor a0) {
    }
}
