// Stand-in for the rule engine's NdDefComClassProviderResource (not rebuilt): a plain holder of the
// type libraries and COM classes that a COM business object model imports, and of its class provider.
package com.quarilix.engines.rules.com;

public class NdDefComClassProviderResource extends NdComClassProviderResource implements Cloneable {
    /** A copy of the stand-in with the same settings. */
    public Object clone() {
        try {
            NdDefComClassProviderResource copy = (NdDefComClassProviderResource) super.clone();
            copy.typeLibraries = new java.util.ArrayList<NdComTypeLibraryDescriptor>(typeLibraries);
            copy.comClasses = new java.util.ArrayList<com.quarilix.objects.com.NdComTypeDescriptor>(comClasses);
            copy.classProvider = (ClassProvider) classProvider.clone();
            return copy;
        } catch (CloneNotSupportedException e) {
            throw new InternalError(e);
        }
    }

    private java.util.List<NdComTypeLibraryDescriptor> typeLibraries = new java.util.ArrayList<NdComTypeLibraryDescriptor>();
    private java.util.List<com.quarilix.objects.com.NdComTypeDescriptor> comClasses = new java.util.ArrayList<com.quarilix.objects.com.NdComTypeDescriptor>();
    private ClassProvider classProvider = new ClassProvider();

    public void addComClass(Object comClass) {
        if (comClass instanceof com.quarilix.objects.com.NdComTypeDescriptor && !comClasses.contains(comClass))
            comClasses.add((com.quarilix.objects.com.NdComTypeDescriptor) comClass);
    }

    public void addTypeLibrary(com.quarilix.engines.rules.com.NdComTypeLibraryDescriptor library) {
        if (!typeLibraries.contains(library))
            typeLibraries.add(library);
    }

    public com.quarilix.objects.base.NdExternalClassProvider getClassProvider() {
        return classProvider;
    }

    public com.quarilix.objects.com.NdComTypeDescriptor[] getComClasses() {
        return comClasses.toArray(new com.quarilix.objects.com.NdComTypeDescriptor[comClasses.size()]);
    }

    public com.quarilix.engines.rules.com.NdComTypeLibraryDescriptor[] getTypeLibraries() {
        return typeLibraries.toArray(new NdComTypeLibraryDescriptor[typeLibraries.size()]);
    }

    /** Whether the user imported the class itself, not only as a type another class uses. */
    public boolean isExplicitlyImported(Object comClass) {
        return comClasses.contains(comClass);
    }

    public static void mapAllRelatedClasses(com.quarilix.engines.rules.com.ComClass comClass) {
    }

    /** Takes over the type libraries and classes of other that this resource does not have yet. */
    public void merge(com.quarilix.engines.rules.com.NdDefComClassProviderResource other) {
        for (NdComTypeLibraryDescriptor library : other.typeLibraries)
            addTypeLibrary(library);
        for (com.quarilix.objects.com.NdComTypeDescriptor comClass : other.comClasses)
            addComClass(comClass);
    }

    public void removeAllClasses() {
        comClasses.clear();
    }

    public void removeComClass(com.quarilix.engines.rules.com.NdComTypeInfoDescriptor comClass) {
        comClasses.remove(comClass);
    }

    public void removeTypeLibrary(com.quarilix.engines.rules.com.NdComTypeLibraryDescriptor library) {
        typeLibraries.remove(library);
    }
}
