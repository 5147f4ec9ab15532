// Stand-in for the rule engine's ClassProvider (not rebuilt): a plain replacement that lets the builder's code run.
package com.quarilix.engines.rules.com;

public class ClassProvider implements Cloneable {
    /** A copy of the stand-in with the same settings. */
    public Object clone() {
        try {
            return super.clone();
        } catch (CloneNotSupportedException e) {
            throw new InternalError(e);
        }
    }

    private int classMemberMapping;

    public void addCustomization(com.quarilix.engines.rules.com.ClassCustomization a0) {
    }

    public com.quarilix.engines.rules.com.ClassCustomization findCustomization(com.quarilix.engines.rules.com.NdComTypeInfoDescriptor a0) {
        return null;
    }

    public com.quarilix.objects.base.NdExternalClass findExternalClass(String a0) {
        return null;
    }

    public com.quarilix.engines.rules.com.ClassCustomization getCustomization(Object a0) {
        return null;
    }

    public Object getExternalClassForImplementation(Object a0) {
        return null;
    }

    public java.util.Enumeration getExternalClasses() {
        return null;
    }

    public void removeClass(com.quarilix.engines.rules.com.ComClass a0) {
    }

    public void setClassMemberMapping(int a0) {
        this.classMemberMapping = a0;
    }
}
