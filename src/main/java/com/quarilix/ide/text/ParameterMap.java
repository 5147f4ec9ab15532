package com.quarilix.ide.text;

import com.quarilix.template.metaphor.util.text.AttributeKeyed;
import com.quarilix.template.metaphor.util.text.TextParams;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

/**
 * The named parameters (attributes) of a text edit, in the order they were put. A value may carry
 * a tag (for example its type) and a field may be hidden from attribute editors.
 */
public class ParameterMap extends TextParams implements Cloneable, AttributeKeyed {
    /** Tag name of the field that keeps the names of the hidden fields. */
    public static final String HIDDEN_TAG = "hidden";

    private final LinkedHashMap values = new LinkedHashMap();
    private final HashMap tags = new HashMap();
    private final HashSet hidden = new HashSet();

    public ParameterMap() {
    }

    public ParameterMap(ParameterMap other) {
        if (other != null)
            putAll(other);
    }

    public ParameterMap(AttributeSetHolder holder) {
        this(holder == null ? null : holder.getAttributeMap());
    }

    public Object get(Object name) {
        return values.get(name);
    }

    public Object put(Object name, Object value) {
        if (value == null)
            return removeValue(name);
        return values.put(name, value);
    }

    /** Puts a value with a tag, e.g. the name of its type. */
    public Object putTagged(Object name, Object value, Object tag) {
        Object old = put(name, value);
        if (tag == null)
            tags.remove(name);
        else
            tags.put(name, tag);
        return old;
    }

    public Object setTaggedValue(String name, Object value, String tag) {
        return putTagged(name, value, tag);
    }

    public Object putParameter(String name, Object value) {
        return put(name, value);
    }

    public String getParameterString(String name) {
        return getString(name);
    }

    /**
     * Appends the text to the text attribute and keeps where the appended piece starts and ends
     * under the two keys.
     */
    public void appendText(String startKey, String text, String endKey) {
        String old = getString(TEXT_ATTRIBUTE);
        if (old == null)
            old = "";
        String appended = text == null ? "" : text;
        put(TEXT_ATTRIBUTE, old + appended);
        put(startKey, Integer.valueOf(old.length()));
        put(endKey, Integer.valueOf(old.length() + appended.length()));
    }

    public Object getTag(Object name) {
        return tags.get(name);
    }

    public void setAttribute(String name, Object value) {
        put(name, value);
    }

    /** Sets a value whose type is kept under the type key. */
    public void setTypedAttribute(String name, Object value, String typeKey) {
        put(name, value);
        if (value != null)
            put(typeKey, value.getClass().getName());
    }

    /** Keeps an argument list (e.g. provider arguments) under the key. */
    public void setArguments(String key, Object[] arguments) {
        put(key, arguments);
    }

    /** Replaces every value by those of the other map. */
    public void setAttributes(ParameterMap other) {
        values.clear();
        tags.clear();
        hidden.clear();
        if (other != null)
            putAll(other);
    }

    public void putAll(ParameterMap other) {
        values.putAll(other.values);
        tags.putAll(other.tags);
        hidden.addAll(other.hidden);
    }

    public boolean getBoolean(Object name) {
        Object value = values.get(name);
        if (value instanceof Boolean)
            return ((Boolean) value).booleanValue();
        return value != null && Boolean.valueOf(value.toString()).booleanValue();
    }

    public void putBoolean(Object name, boolean value) {
        put(name, Boolean.valueOf(value));
    }

    public String getString(Object name) {
        Object value = values.get(name);
        return value == null ? null : value.toString();
    }

    public Object removeValue(Object name) {
        tags.remove(name);
        hidden.remove(name);
        return values.remove(name);
    }

    public boolean containsKey(Object name) {
        return values.containsKey(name);
    }

    public boolean isEmpty() {
        return values.isEmpty();
    }

    public int size() {
        return values.size();
    }

    public boolean isHidden(Object name) {
        return hidden.contains(name);
    }

    public void setHidden(Object name, boolean isHidden) {
        if (isHidden)
            hidden.add(name);
        else
            hidden.remove(name);
    }

    /** The names of the fields, in order. */
    public Collection getFieldNames() {
        return Collections.unmodifiableCollection(new ArrayList(values.keySet()));
    }

    public Enumeration enumerateFieldNames() {
        return Collections.enumeration(new ArrayList(values.keySet()));
    }

    /** The names of the fields an editor shows: all but the hidden ones. */
    public Collection getVisibleFieldNames() {
        ArrayList result = new ArrayList();
        for (Iterator it = values.keySet().iterator(); it.hasNext();) {
            Object name = it.next();
            if (!hidden.contains(name))
                result.add(name);
        }
        return result;
    }

    /** This map itself: the data behind an attribute holder. */
    public ParameterMap getData() {
        return this;
    }

    public ParameterMap getParameters() {
        return this;
    }

    public Object copy() {
        return new ParameterMap(this);
    }

    public Object clone() {
        return copy();
    }

    public Map asMap() {
        return Collections.unmodifiableMap(values);
    }

    public boolean equals(Object other) {
        return other instanceof ParameterMap && ((ParameterMap) other).values.equals(values)
                && ((ParameterMap) other).tags.equals(tags);
    }

    public int hashCode() {
        return values.hashCode();
    }

    public String toString() {
        return values.toString();
    }
}
