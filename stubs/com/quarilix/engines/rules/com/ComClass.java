// Stand-in for the rule engine's ComClass (not rebuilt): a plain replacement that lets the builder's code run.
package com.quarilix.engines.rules.com;

public class ComClass extends com.quarilix.objects.base.NdExternalClass {
    public void addStaticProperty(com.quarilix.engines.rules.com.ComProperty a0) {
    }

    public com.quarilix.engines.rules.com.ComClass copyTo(com.quarilix.engines.rules.com.ClassProvider a0) {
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

    public Object getImplementationClass() {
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

    public static java.lang.String getNameError(String a0) {
        return null;
    }

    public com.quarilix.engines.rules.com.ComPropertyInfo[] getPropertyInfos() {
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

    public void importMember(com.quarilix.engines.rules.com.ComDescriptorBase a0) {
    }

    public void importMember(com.quarilix.engines.rules.com.ComProperty a0) {
    }

    public String invalidNameMessage(String a0) {
        return null;
    }

    public boolean isCustomizable() {
        return false;
    }

    public boolean isUserMapped() {
        return false;
    }

    public static java.lang.String nameError(String a0) {
        return null;
    }

    public static String nameErrorMessage(String a0) {
        return null;
    }

    public void reimport() {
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

    public void setValueProperty(Object a0) {
    }
}
