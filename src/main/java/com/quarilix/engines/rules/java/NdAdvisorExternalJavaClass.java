package com.quarilix.engines.rules.java;

public class NdAdvisorExternalJavaClass extends com.quarilix.objects.java.NdExternalJavaClass {
    public void addProperty(com.quarilix.engines.rules.java.JavaProperty a0) {
    }

    public void applyChanges() {
    }

    public com.quarilix.objects.base.NdExternalClassImplementationMapper getClassProvider() {
        return null;
    }

    public com.quarilix.objects.base.NdExternalClass[] getDeclaredInterfaces() {
        return null;
    }

    public Object getImplementationClass() {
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

    public String getName() {
        return null;
    }

    public com.quarilix.engines.rules.java.NdAdvisorExternalJavaClassProvider getProvider() {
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

    public boolean isHidden() {
        return false;
    }

    public static boolean isStale(Object a0, Object a1) {
        return false;
    }

    public void removeProperty(com.quarilix.engines.rules.java.JavaProperty a0) {
    }

    public void rename(String a0) {
    }

    public void unimportMember(com.quarilix.engines.rules.java.ClassMember a0) {
    }

    public static String validateClassName(String a0) {
        return null;
    }
}
