package com.quarilix.engines.rules.java;

/** A public static field of an imported Java class, shown as a static property. */
public class FieldProperty extends com.quarilix.engines.rules.java.JavaProperty {
    public FieldProperty() {
    }

    public FieldProperty(com.quarilix.objects.base.NdExternalProperty property) {
        super(property);
    }

    /** A static field tells no listeners of its changes. */
    public boolean isBindable() {
        return false;
    }
}
