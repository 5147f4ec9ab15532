package com.quarilix.engines.rules.java;

public class NdDefJavaClassProviderResource extends com.quarilix.engines.rules.java.NdJavaClassProviderResource {
    private String[] autoImportPackageList;

    public void addJavaClass(String a0) {
    }

    public void addJavaClassNameCustomization(String a0, String a1) {
    }

    public void addPackage(String a0) {
    }

    public String[] getAutoImportPackageList() {
        return autoImportPackageList;
    }

    public com.quarilix.objects.base.NdExternalClassProvider getClassProvider() {
        return null;
    }

    public Object getImportedAssemblyList() {
        return null;
    }

    public Exception[] getInitializationExceptions() {
        return null;
    }

    public String[] getJavaClassNames() {
        return null;
    }

    public int getPackageDefaultMappingConvention(String a0) {
        return 0;
    }

    public void initialize() {
    }

    public boolean isExplicitlyImported(String a0) {
        return false;
    }

    public boolean isInitialized() {
        return false;
    }

    public boolean isLegacy() {
        return false;
    }

    public void reinitializeImports() {
    }

    public void removeJavaClass(String a0) {
    }

    public void setAutoImportPackageList(Object a0) {
        this.autoImportPackageList = (String[]) a0;
    }

    public void setPackageDefaultMappingConvention(String a0, int a1) {
    }
}
