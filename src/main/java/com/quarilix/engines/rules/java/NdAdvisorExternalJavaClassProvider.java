package com.quarilix.engines.rules.java;

public class NdAdvisorExternalJavaClassProvider implements com.quarilix.objects.base.NdExternalClassProvider {
    private int classMemberMappingOption;

    public void addCustomClassInfo(com.quarilix.engines.rules.java.ExternalClassCustomInfo a0) {
    }

    public void addCustomClassInfo(com.quarilix.engines.rules.java.ExternalJavaClassCustomInfo a0) {
    }

    public com.quarilix.objects.base.NdExternalClass findExternalClass(java.lang.String a0) {
        return null;
    }

    public com.quarilix.objects.base.NdExternalClass findExternalClassForImplementation(com.quarilix.objects.base.NdExternalTypeDescriptor a0) {
        return null;
    }

    public com.quarilix.objects.base.NdExternalClassProviderProvider getClassProviderProvider() {
        return null;
    }

    public com.quarilix.engines.rules.java.ExternalClassCustomInfo getCustomClassInfo(Object a0) {
        return null;
    }

    public com.quarilix.objects.base.NdExternalClass getExternalClass(String a0) {
        return null;
    }

    public Object getExternalClassForImplementation(Object a0) {
        return null;
    }

    public java.util.Enumeration getExternalClasses() {
        return null;
    }

    public void removeExternalClass(com.quarilix.engines.rules.java.NdAdvisorExternalJavaClass a0) {
    }

    public void resetRelatedGenericClassNames(Object a0) {
    }

    public void setClassMemberMappingOption(int a0) {
        this.classMemberMappingOption = a0;
    }
}
