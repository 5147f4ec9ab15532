package com.quarilix.ide.text;

/**
 * Holds the attributes of a text edit and turns values through them: transform looks a key up in
 * the attributes.
 */
public class AttributeSetHolder {
    private final ParameterMap attributes;

    public AttributeSetHolder() {
        this((ParameterMap) null);
    }

    public AttributeSetHolder(ParameterMap attributes) {
        this.attributes = attributes == null ? new ParameterMap() : new ParameterMap(attributes);
    }

    public ParameterMap getAttributeMap() {
        return attributes;
    }

    public Object getValue(String name) {
        return attributes.get(name);
    }

    public String getString(String name) {
        return attributes.getString(name);
    }

    public boolean getBoolean(String name) {
        return attributes.getBoolean(name);
    }

    public boolean isEmpty() {
        return attributes.isEmpty();
    }

    /** The value kept under the key, or the key itself when there is none. */
    public Object transform(Object key) {
        if (key == null)
            return null;
        Object value = attributes.get(key.toString());
        return value == null ? key : value;
    }

    /** The text kept under the key; empty when there is none. */
    public String apply(String key) {
        String value = attributes.getString(key);
        return value == null ? "" : value;
    }

    public boolean equals(Object other) {
        return other instanceof AttributeSetHolder && ((AttributeSetHolder) other).attributes.equals(attributes);
    }

    public int hashCode() {
        return attributes.hashCode();
    }

    public String toString() {
        return attributes.toString();
    }
}
