// Stand-in for the rule engine's ComClass (not rebuilt): a plain replacement that lets the builder's code run.
package com.quarilix.engines.rules.com;

public class ComClass implements com.quarilix.objects.base.NdExternalClass {
    private Object valueProperty;

    public void addStaticProperty(com.quarilix.engines.rules.com.ComProperty a0) throws com.quarilix.objects.base.NdInconsistentPropertySignatureException {
    }

    public com.quarilix.engines.rules.com.ComClass copyTo(com.quarilix.engines.rules.com.ClassProvider a0) {
        return null;
    }

    public com.quarilix.objects.base.NdExternalObject createInstance(com.quarilix.objects.base.NdExecutionContext a0, Object a1, Object a2) {
        return null;
    }

    public com.quarilix.objects.base.NdExternalMethod[] getAllDeclaredMethods() {
        return null;
    }

    public com.quarilix.engines.rules.com.ClassProvider getClassProvider() {
        return null;
    }

    public com.quarilix.engines.rules.com.ClassCustomization getComTypeDescriptor() {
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

    public com.quarilix.engines.rules.com.ComMember[] getMembers() {
        return null;
    }

    public com.quarilix.engines.rules.com.ComMethodInfo[] getMethods() {
        return null;
    }

    public String getName() {
        return null;
    }

    public static String getNameError(String a0) {
        return null;
    }

    public com.quarilix.engines.rules.com.ComPropertyInfo[] getPropertyInfos() {
        return null;
    }

    public com.quarilix.objects.base.NdBoundExternalClass getRuntimeBinding() {
        return null;
    }

    public String getShortDescription() {
        return null;
    }

    public com.quarilix.engines.rules.com.ComStaticProperty[] getStaticProperties() {
        return null;
    }

    public com.quarilix.objects.base.NdExternalClass getSuperclass() {
        return null;
    }

    public void importMember(com.quarilix.engines.rules.com.ComDescriptorBase a0) throws com.quarilix.objects.base.NdInconsistentMethodSignatureException {
    }

    public void importMember(com.quarilix.engines.rules.com.ComProperty a0) throws com.quarilix.objects.base.NdInconsistentPropertySignatureException {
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

    public boolean isUserMapped() {
        return false;
    }

    public com.quarilix.objects.base.NdExternalMethod lookupMethod(com.quarilix.objects.base.NdExternalClassMapper a0, String a1, com.quarilix.objects.base.NdExternalTypeDescriptor[] a2) {
        return null;
    }

    public com.quarilix.objects.base.NdExternalProperty lookupProperty(String a0) {
        return null;
    }

    public com.quarilix.objects.base.NdExternalProperty lookupStaticProperty(String a0) {
        return null;
    }

    public com.quarilix.objects.base.NdExternalValueProperty lookupValueProperty() {
        return null;
    }

    public com.quarilix.objects.base.NdExternalObject mapInstance(com.quarilix.objects.base.NdExecutionContext a0, Object a1, Object a2) {
        return null;
    }

    public com.quarilix.objects.base.NdExternalObject mapInstance(com.quarilix.objects.base.NdExecutionContext a0, Object a1, Object[] a2, Object a3) {
        return null;
    }

    public com.quarilix.objects.base.NdExternalObject mapTransientInstance(com.quarilix.objects.base.NdExecutionContext a0, Object a1, Object a2) {
        return null;
    }

    public com.quarilix.objects.base.NdExternalObject mapTransientInstance(com.quarilix.objects.base.NdExecutionContext a0, Object a1, Object[] a2, Object a3) {
        return null;
    }

    public static String nameError(String a0) {
        return null;
    }

    public static String nameErrorMessage(String a0) {
        return null;
    }

    public void reimport() throws com.quarilix.objects.base.NdClassImportException {
    }

    public void removeMember(com.quarilix.engines.rules.com.ComDescriptorBase a0) {
    }

    public void removeMember(com.quarilix.engines.rules.com.ComProperty a0) {
    }

    public void removeProperty(com.quarilix.engines.rules.com.ComProperty a0) {
    }

    public void removeStaticProperty(com.quarilix.engines.rules.com.ComProperty a0) {
    }

    public void rename(String a0) {
    }

    public boolean requiresLicense() {
        return false;
    }

    public void setValueProperty(Object a0) throws com.quarilix.objects.base.NdInconsistentPropertySignatureException {
        this.valueProperty = a0;
    }

    public void unmapInstance(com.quarilix.objects.base.NdExecutionContext a0, Object a1) {
    }
}
