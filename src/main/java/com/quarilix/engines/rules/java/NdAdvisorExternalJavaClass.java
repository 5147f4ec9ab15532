package com.quarilix.engines.rules.java;

public class NdAdvisorExternalJavaClass extends com.quarilix.objects.java.NdExternalJavaClass {
    public void addProperty(com.quarilix.engines.rules.java.JavaProperty a0) {
    }

    public void applyChanges() {
    }

    public com.quarilix.objects.base.NdExternalObject createInstance(com.quarilix.objects.base.NdExecutionContext a0, java.lang.Object a1, java.lang.Object a2) {
        return null;
    }

    public com.quarilix.objects.base.NdExternalMethod[] getAllDeclaredMethods() {
        return null;
    }

    public com.quarilix.objects.base.NdExternalClassImplementationMapper getClassProvider() {
        return null;
    }

    public com.quarilix.objects.base.NdExternalClass[] getDeclaredInterfaces() {
        return null;
    }

    public com.quarilix.objects.base.NdExternalMethod[] getDeclaredMethods() {
        return null;
    }

    public com.quarilix.objects.base.NdExternalProperty[] getDeclaredProperties() {
        return null;
    }

    public com.quarilix.objects.base.NdExternalProperty[] getDeclaredStaticProperties() {
        return null;
    }

    public com.quarilix.objects.base.NdExternalValueProperty getDeclaredValueProperty() {
        return null;
    }

    public com.quarilix.objects.base.NdExternalTypeDescriptor getImplementationClass() {
        return null;
    }

    public static String getInvalidNameMessage(String a0) {
        return null;
    }

    public java.lang.Class getJavaClass() {
        return null;
    }

    public com.quarilix.engines.rules.java.NdAdvisorExternalJavaClassProvider getJavaClassProvider() {
        return null;
    }

    public static Object getLoadStamp(Object a0) {
        return null;
    }

    public java.lang.String getName() {
        return null;
    }

    public com.quarilix.engines.rules.java.NdAdvisorExternalJavaClassProvider getProvider() {
        return null;
    }

    public com.quarilix.objects.base.NdBoundExternalClass getRuntimeBinding() {
        return null;
    }

    public String getShortDescription() {
        return null;
    }

    public com.quarilix.objects.base.NdExternalClass getSuperclass() {
        return null;
    }

    public void importMember(com.quarilix.engines.rules.java.ClassMember a0) {
    }

    public static String invalidNameMessage(String a0) {
        return null;
    }

    public boolean isCustomizable() {
        return false;
    }

    public boolean isExpert() {
        return false;
    }

    public boolean isHidden() {
        return false;
    }

    public boolean isInstantiable() {
        return false;
    }

    public static boolean isStale(Object a0, Object a1) {
        return false;
    }

    public com.quarilix.objects.base.NdExternalMethod lookupMethod(com.quarilix.objects.base.NdExternalClassMapper a0, java.lang.String a1, com.quarilix.objects.base.NdExternalTypeDescriptor[] a2) {
        return null;
    }

    public com.quarilix.objects.base.NdExternalProperty lookupProperty(java.lang.String a0) {
        return null;
    }

    public com.quarilix.objects.base.NdExternalProperty lookupStaticProperty(java.lang.String a0) {
        return null;
    }

    public com.quarilix.objects.base.NdExternalValueProperty lookupValueProperty() {
        return null;
    }

    public com.quarilix.objects.base.NdExternalObject mapInstance(com.quarilix.objects.base.NdExecutionContext a0, java.lang.Object a1, java.lang.Object a2) {
        return null;
    }

    public com.quarilix.objects.base.NdExternalObject mapInstance(com.quarilix.objects.base.NdExecutionContext a0, java.lang.Object a1, java.lang.Object[] a2, java.lang.Object a3) {
        return null;
    }

    public com.quarilix.objects.base.NdExternalObject mapTransientInstance(com.quarilix.objects.base.NdExecutionContext a0, java.lang.Object a1, java.lang.Object a2) {
        return null;
    }

    public com.quarilix.objects.base.NdExternalObject mapTransientInstance(com.quarilix.objects.base.NdExecutionContext a0, java.lang.Object a1, java.lang.Object[] a2, java.lang.Object a3) {
        return null;
    }

    public void removeProperty(com.quarilix.engines.rules.java.JavaProperty a0) {
    }

    public void rename(String a0) {
    }

    public void unimportMember(com.quarilix.engines.rules.java.ClassMember a0) {
    }

    public void unmapInstance(com.quarilix.objects.base.NdExecutionContext a0, java.lang.Object a1) {
    }

    public static String validateClassName(String a0) {
        return null;
    }
}
