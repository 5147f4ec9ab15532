// Stand-in for the rule engine's ComClass (not rebuilt): a plain replacement that lets the builder's code run.
package com.quarilix.engines.rules.com;

public class ComClass implements com.quarilix.objects.base.NdExternalClass {
    private Object valueProperty;

    public void addStaticProperty(com.quarilix.engines.rules.com.ComProperty property) throws com.quarilix.objects.base.NdInconsistentPropertySignatureException {
    }

    public com.quarilix.engines.rules.com.ComClass copyTo(com.quarilix.engines.rules.com.ClassProvider provider) {
        return null;
    }

    public com.quarilix.objects.base.NdExternalObject createInstance(com.quarilix.objects.base.NdExecutionContext context, Object mapperContextObject, Object cookie) {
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

    public static String getNameError(String name) {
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

    public void importMember(com.quarilix.engines.rules.com.ComDescriptorBase member) throws com.quarilix.objects.base.NdInconsistentMethodSignatureException {
    }

    public void importMember(com.quarilix.engines.rules.com.ComProperty property) throws com.quarilix.objects.base.NdInconsistentPropertySignatureException {
    }

    public static String invalidNameMessage(String name) {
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

    public com.quarilix.objects.base.NdExternalMethod lookupMethod(com.quarilix.objects.base.NdExternalClassMapper mapper, String name, com.quarilix.objects.base.NdExternalTypeDescriptor[] argTypes) {
        return null;
    }

    public com.quarilix.objects.base.NdExternalProperty lookupProperty(String name) {
        return null;
    }

    public com.quarilix.objects.base.NdExternalProperty lookupStaticProperty(String name) {
        return null;
    }

    public com.quarilix.objects.base.NdExternalValueProperty lookupValueProperty() {
        return null;
    }

    public com.quarilix.objects.base.NdExternalObject mapInstance(com.quarilix.objects.base.NdExecutionContext context, Object mapperContextObject, Object cookie) {
        return null;
    }

    public com.quarilix.objects.base.NdExternalObject mapInstance(com.quarilix.objects.base.NdExecutionContext context, Object mapperContextObject, Object[] args, Object cookie) {
        return null;
    }

    public com.quarilix.objects.base.NdExternalObject mapTransientInstance(com.quarilix.objects.base.NdExecutionContext context, Object mapperContextObject, Object cookie) {
        return null;
    }

    public com.quarilix.objects.base.NdExternalObject mapTransientInstance(com.quarilix.objects.base.NdExecutionContext context, Object mapperContextObject, Object[] args, Object cookie) {
        return null;
    }

    public static String nameError(String name) {
        return null;
    }

    public static String nameErrorMessage(String name) {
        return null;
    }

    public void reimport() throws com.quarilix.objects.base.NdClassImportException {
    }

    public void removeMember(com.quarilix.engines.rules.com.ComDescriptorBase member) {
    }

    public void removeMember(com.quarilix.engines.rules.com.ComProperty property) {
    }

    public void removeProperty(com.quarilix.engines.rules.com.ComProperty property) {
    }

    public void removeStaticProperty(com.quarilix.engines.rules.com.ComProperty property) {
    }

    public void rename(String newName) {
    }

    public boolean requiresLicense() {
        return false;
    }

    public void setValueProperty(Object valueProperty) throws com.quarilix.objects.base.NdInconsistentPropertySignatureException {
        this.valueProperty = valueProperty;
    }

    public void unmapInstance(com.quarilix.objects.base.NdExecutionContext context, Object mapperContextObject) {
    }
}
