/*
 * Wraps a bean property of an imported class so that the user can rename it and mark it bound. The
 * name and the bound flag are read from the wrapped property once, when the object is built; later
 * changes go only to this wrapper. The other getters pass through to the wrapped property, or give
 * null or false without one. Whether the property counts as imported depends on whether its
 * declaring NdAdvisorExternalJavaClass lists it among the properties the user added.
 */
package com.quarilix.engines.rules.java;

/**
 * A property of an imported Java class as the import shows it: the bean property of the class
 * that it stands for, under the name the user gives it.
 */
public class JavaProperty implements com.quarilix.objects.base.NdExternalMember {
    private boolean bound;

    private String name;

    private final com.quarilix.objects.base.NdExternalProperty property;

    public JavaProperty() {
        this(null);
    }

    /**
     * With a null property, the name starts null and bound starts false.
     */
    public JavaProperty(com.quarilix.objects.base.NdExternalProperty property) {
        this.property = property;
        this.name = property == null ? null : property.getName();
        this.bound = property != null && property.isBound();
    }

    /** The Java type of the property, as "java.lang.String" or "int[]". */
    public static String describeJavaType(com.quarilix.engines.rules.java.NdAdvisorExternalJavaClass advisorClass, com.quarilix.engines.rules.java.JavaProperty property) {
        com.quarilix.objects.base.NdExternalTypeDescriptor type = property.getPropertyType();
        if (type == null)
            return "";
        // A Class key gives its type name, so a String array class gives "java.lang.String[]"; any
        // other key gives the descriptor's name, and a null name becomes "null".
        return type.getKey() instanceof Class ? ((Class) type.getKey()).getTypeName() : String.valueOf(type.getName());
    }

    public com.quarilix.objects.base.NdExternalClass getDeclaringClass() {
        return property == null ? null : property.getDeclaringClass();
    }

    public String getImplementationPropertyName() {
        // Without a wrapped property, the user's name stands in as the implementation name.
        return property == null ? name : property.getImplementationPropertyName();
    }

    public Object getJavaTypeSuffix() {
        return "";
    }

    public String getName() {
        return name;
    }

    public com.quarilix.objects.base.NdExternalTypeDescriptor getPropertyType() {
        return property == null ? null : property.getPropertyType();
    }

    public com.quarilix.objects.base.NdExternalMethod getReadMethod() {
        return property == null ? null : property.getReadMethod();
    }

    public String getShortDescription() {
        return property == null ? null : property.getShortDescription();
    }

    public Object getTypeSuffix() {
        return "";
    }

    public com.quarilix.objects.base.NdExternalMethod getWriteMethod() {
        return property == null ? null : property.getWriteMethod();
    }

    /** Whether the class tells listeners of property changes, so that the property can be bound. */
    public boolean isBindable() {
        // Only a class backed by a real Java class can be checked by reflection; any other
        // declaring class gives false.
        if (!(getDeclaringClass() instanceof com.quarilix.objects.java.NdExternalJavaClass))
            return false;
        // getMethod also finds public methods that are inherited, so a superclass's
        // addPropertyChangeListener(PropertyChangeListener) makes this return true.
        try {
            ((com.quarilix.objects.java.NdExternalJavaClass) getDeclaringClass()).getJavaClass()
                    .getMethod("addPropertyChangeListener", java.beans.PropertyChangeListener.class);
            return true;
        } catch (NoSuchMethodException e) {
            return false;
        }
    }

    public boolean isBound() {
        return bound;
    }

    /** Whether the user added the property to its class. */
    public boolean isCustomized() {
        // contains relies on equals, which JavaProperty does not override, so only this very
        // instance matches, not another wrapper of the same property.
        return getDeclaringClass() instanceof NdAdvisorExternalJavaClass
                && ((NdAdvisorExternalJavaClass) getDeclaringClass()).hasAddedProperty(this);
    }

    public boolean isExpert() {
        return property != null && property.isExpert();
    }

    public boolean isHidden() {
        return property != null && property.isHidden();
    }

    /**
     * A bean property that the user never added to its class reports false here.
     */
    public boolean isImported() {
        return isCustomized();
    }

    public boolean isStatic() {
        return property != null && property.isStatic();
    }

    public void rename(String newName) {
        setName(newName);
    }

    public void setBound(boolean bound) {
        this.bound = bound;
    }

    public void setName(String name) {
        this.name = name;
    }
}
