// Stand-in for the rule engine's ClassProvider (not rebuilt): keeps the customizations the user
// made to COM classes; no COM class is mapped here, so it knows no classes.
package com.quarilix.engines.rules.com;

public class ClassProvider implements Cloneable, com.quarilix.objects.base.NdExternalClassProvider {
    /** A copy of the stand-in with the same settings. */
    public Object clone() {
        try {
            ClassProvider copy = (ClassProvider) super.clone();
            copy.customizations = new java.util.ArrayList<ClassCustomization>(customizations);
            return copy;
        } catch (CloneNotSupportedException e) {
            throw new InternalError(e);
        }
    }

    private int classMemberMapping;

    private java.util.List<ClassCustomization> customizations = new java.util.ArrayList<ClassCustomization>();

    public void addCustomization(com.quarilix.engines.rules.com.ClassCustomization customization) {
        customizations.add(customization);
    }

    /** The customization made to the class of the given type, or null. */
    public com.quarilix.engines.rules.com.ClassCustomization findCustomization(com.quarilix.engines.rules.com.NdComTypeInfoDescriptor descriptor) {
        return getCustomization((Object) descriptor);
    }

    public com.quarilix.objects.base.NdExternalClass findExternalClassForImplementation(com.quarilix.objects.base.NdExternalTypeDescriptor implementation) {
        return null;
    }

    public com.quarilix.objects.base.NdExternalClass findExternalClass(String className) {
        return null;
    }

    public com.quarilix.engines.rules.com.ClassCustomization getCustomization(Object original) {
        for (ClassCustomization c : customizations) {
            if (c.getOriginal() != null && c.getOriginal().equals(original))
                return c;
        }
        return null;
    }

    public Object getExternalClassForImplementation(Object implementation) {
        return null;
    }

    public java.util.Enumeration getExternalClasses() {
        return java.util.Collections.emptyEnumeration();
    }

    public void removeClass(com.quarilix.engines.rules.com.ComClass comClass) {
    }

    public void setClassMemberMapping(int classMemberMapping) {
        this.classMemberMapping = classMemberMapping;
    }
}
