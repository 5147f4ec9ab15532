/*
 * Holds one property change that NdConfigDefinition passes to its listeners, once before and once
 * after the map is updated. The old value is null when the property was unset, and the new value
 * is null when it is being removed.
 */
package com.quarilix.server.deploygen.definitions;

/** A change to one property of a configuration definition. */
public class NdConfigPropertyChangedEvent {

    private final NdConfigDefinition source;
    private final String propName;
    private final Object oldValue;
    private final Object newValue;

    public NdConfigPropertyChangedEvent(NdConfigDefinition source, String propName, Object oldValue, Object newValue) {
        this.source = source;
        this.propName = propName;
        this.oldValue = oldValue;
        this.newValue = newValue;
    }

    public NdConfigDefinition getSource() {
        return source;
    }

    public String getPropName() {
        return propName;
    }

    public Object getOldValue() {
        return oldValue;
    }

    public Object getNewValue() {
        return newValue;
    }
}
