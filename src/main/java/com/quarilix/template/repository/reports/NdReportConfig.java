package com.quarilix.template.repository.reports;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Vector;

/**
 * The settings of a report: simple properties (text, flags, lists) and compound properties, which
 * map keys to values (for instance, for "entityDisplay", each kind of entity to what is shown of it).
 */
public class NdReportConfig {
    private final Map<String, Object> properties = new LinkedHashMap<>();
    private final Map<String, Map<String, Object>> compoundProperties = new LinkedHashMap<>();

    public void setProperty(String name, String value) {
        properties.put(name, value);
    }

    public void setProperty(String name, boolean value) {
        properties.put(name, Boolean.valueOf(value));
    }

    public void setProperty(String name, Vector<String> values) {
        properties.put(name, new Vector<String>(values));
    }

    /** The text of a property, or null when it is not set or holds no text. */
    public String getStringProperty(String name) {
        Object value = properties.get(name);
        return value instanceof String ? (String) value : null;
    }

    /** A flag; false when it is not set. */
    public boolean getBooleanProperty(String name) {
        Object value = properties.get(name);
        return value instanceof Boolean ? (Boolean) value : Boolean.parseBoolean(String.valueOf(value));
    }

    /** A list property; empty when it is not set. */
    @SuppressWarnings("unchecked")
    public Vector<String> getVectorProperty(String name) {
        Object value = properties.get(name);
        return value instanceof Vector ? new Vector<String>((Vector<String>) value) : new Vector<String>();
    }

    /** Adds a key, with no value of its own, to a compound property. */
    public void addCompoundProperty(String name, String key) {
        compound(name).put(key, new Vector<Object>());
    }

    public void setCompoundProperty(String name, String key, String value) {
        Vector<Object> values = new Vector<Object>();
        values.addElement(value);
        compound(name).put(key, values);
    }

    public void setCompoundProperty(String name, String key, Vector<Object> values) {
        compound(name).put(key, new Vector<Object>(values));
    }

    private Map<String, Object> compound(String name) {
        return compoundProperties.computeIfAbsent(name, n -> new LinkedHashMap<>());
    }

    /** Whether the compound property has the key. */
    public boolean hasCompoundProperty(String name, String key) {
        Map<String, Object> compound = compoundProperties.get(name);
        return compound != null && compound.containsKey(key);
    }

    /** The values that a key of a compound property holds; empty when it has none. */
    @SuppressWarnings("unchecked")
    public Vector<Object> getCompoundProperty(String name, String key) {
        Map<String, Object> compound = compoundProperties.get(name);
        Object values = compound == null ? null : compound.get(key);
        return values instanceof Vector ? new Vector<Object>((Vector<Object>) values) : new Vector<Object>();
    }

    /** The keys of a compound property, in the order they were set. */
    public String[] getCompoundPropertyKeys(String name) {
        Map<String, Object> compound = compoundProperties.get(name);
        return compound == null ? new String[0] : compound.keySet().toArray(new String[0]);
    }
}
