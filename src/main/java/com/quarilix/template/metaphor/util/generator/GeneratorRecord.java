package com.quarilix.template.metaphor.util.generator;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The data a generator template reads: named strings, flags and lists of nested records.
 */
public class GeneratorRecord {

    private final Map<String, Object> values = new LinkedHashMap<String, Object>();

    public void put(String name, String value) {
        values.put(name, value);
    }

    public void putString(String name, String value) {
        values.put(name, value);
    }

    public void putValue(String name, String value) {
        values.put(name, value);
    }

    public void putValue(String name, Object value) {
        values.put(name, value);
    }

    public void putBoolean(String name, boolean value) {
        values.put(name, Boolean.valueOf(value));
    }

    public void putRecords(String name, GeneratorRecord[] records) {
        values.put(name, records);
    }

    public void putArray(String name, GeneratorRecord[] records) {
        values.put(name, records);
    }

    public String getString(String name) {
        Object value = values.get(name);
        return value == null || value instanceof GeneratorRecord[] ? null : String.valueOf(value);
    }

    /** The value under name: a String, Boolean, GeneratorRecord[] or another object; null when unset. */
    public Object getValue(String name) {
        return values.get(name);
    }

    public GeneratorRecord[] getRecords(String name) {
        Object value = values.get(name);
        return value instanceof GeneratorRecord[] ? (GeneratorRecord[]) value : new GeneratorRecord[0];
    }

    /** True when name holds true, a non-empty string other than "false", or a non-empty record list. */
    public boolean isTrue(String name) {
        Object value = values.get(name);
        if (value instanceof Boolean) {
            return ((Boolean) value).booleanValue();
        }
        if (value instanceof GeneratorRecord[]) {
            return ((GeneratorRecord[]) value).length > 0;
        }
        return value != null && String.valueOf(value).length() > 0 && !"false".equals(value);
    }
}
