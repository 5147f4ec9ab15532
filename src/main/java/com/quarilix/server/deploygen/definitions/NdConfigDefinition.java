package com.quarilix.server.deploygen.definitions;

import com.quarilix.dynobj.NdDynObjClass;
import com.quarilix.dynobj.NdDynObjConfigItem;
import com.quarilix.dynobj.NdDynObjConfigLoader;
import com.quarilix.dynobj.NdDynObjConfigWriter;
import com.quarilix.dynobj.NdDynObjConfigurationItem;
import com.quarilix.dynobj.NdDynObjIndexedProperty;
import com.quarilix.dynobj.NdDynObjModel;
import com.quarilix.dynobj.NdDynObjObject;
import com.quarilix.dynobj.NdDynObjProperty;
import com.quarilix.dynobj.NdDynObjRuntimeException;
import com.quarilix.server.deploygen.definitions.defaults.NdConfigDefaultsContext;
import com.quarilix.server.deploygen.definitions.defaults.NdConfigDefaultsTable;
import com.quarilix.server.deploygen.definitions.defaults.NdConfigDefinitionDefaults;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * A configuration definition: named properties (text, flags, numbers, lists and nested
 * definitions) kept in the order they are set. Listeners hear of every change. Each kind of
 * definition names its defaults and the valid values of its properties through
 * {@link #getDefaults()}; {@link #createWithDefaults(NdConfigDefaultsContext)} fills in what is unset.
 * Definitions are written to and read from dynamic objects (and so XML, by the persistence
 * package): each property an attribute or nested element named with a capital first letter.
 */
public class NdConfigDefinition implements Cloneable, NdDynObjConfigurationItem {

    /** Where the Java classes of the dynamic objects that definitions are read from are found. */
    public static final String[] CLASS_SEARCH_PREFIXES = {
        "com.quarilix.server.deploygen.definitions.Nd",
        "com.quarilix.rmad.Nd",
        "com.quarilix.server.deploy.rules.Nd",
        "com.quarilix.server.rules.Nd",
        "com.quarilix.server.config.Nd",
        "com.quarilix.server.innovator.Nd",
    };

    private LinkedHashMap<String, Object> properties = new LinkedHashMap<String, Object>();
    private transient List<NdConfigPropertyChangeListener> listeners = new ArrayList<NdConfigPropertyChangeListener>();
    private transient NdConfigDefaultsContext defaultsContext;

    public NdConfigDefinition() {
    }

    /** The definition's properties in order; the persistence package reads and fills this map. */
    public Map<String, Object> getProperties() {
        return properties;
    }

    public Object getProperty(String name) {
        return properties.get(name);
    }

    /** Sets a property and tells the listeners when its value changed; null removes it. */
    public void setProperty(String name, Object value) {
        Object old = properties.get(name);
        boolean changed = old == null ? value != null : !old.equals(value);
        if (changed)
            fireProperty(name, old, value, false);
        if (value == null)
            properties.remove(name);
        else
            properties.put(name, value);
        if (changed)
            fireProperty(name, old, value, true);
    }

    /** The text of a property, or null when it is unset. */
    public String get(String name) {
        Object value = properties.get(name);
        return value == null ? null : value.toString();
    }

    /** Sets a property from its text, keeping the kind (flag, number) of the value it replaces. */
    public void set(String name, String text) {
        Object old = properties.get(name);
        Object value = text;
        if (text != null && text.length() == 0)
            value = null;
        else if (text != null && old instanceof Boolean)
            value = Boolean.valueOf(text);
        else if (text != null && old instanceof Integer)
            value = Integer.valueOf(text.trim());
        else if (text != null && old instanceof Long)
            value = Long.valueOf(text.trim());
        setProperty(name, value);
    }

    protected String getString(String name) {
        return get(name);
    }

    protected Boolean getBooleanObject(String name) {
        Object value = properties.get(name);
        if (value == null || value instanceof Boolean)
            return (Boolean) value;
        return Boolean.valueOf(value.toString());
    }

    protected boolean getBoolean(String name) {
        Boolean value = getBooleanObject(name);
        return value != null && value.booleanValue();
    }

    protected Integer getInteger(String name) {
        Object value = properties.get(name);
        if (value == null || value instanceof Integer)
            return (Integer) value;
        return Integer.valueOf(value.toString().trim());
    }

    protected int getInt(String name) {
        Integer value = getInteger(name);
        return value == null ? 0 : value.intValue();
    }

    protected Long getLongObject(String name) {
        Object value = properties.get(name);
        if (value == null || value instanceof Long)
            return (Long) value;
        return Long.valueOf(value.toString().trim());
    }

    /** A nested definition, created empty the first time it is asked for. */
    protected <T extends NdConfigDefinition> T getChild(String name, Class<T> type) {
        Object value = properties.get(name);
        if (type.isInstance(value))
            return type.cast(value);
        try {
            T child = type.getDeclaredConstructor().newInstance();
            child.setDefaultsContext(defaultsContext);
            properties.put(name, child);
            return child;
        }
        catch (ReflectiveOperationException ex) {
            throw new IllegalStateException(ex);
        }
    }

    /** A list property as an array of the given element type. */
    protected <T> T[] getArray(String name, T[] empty) {
        List<T> list = getList(name);
        return list.toArray(empty);
    }

    /** The elements of a list property, in order; an unset list is empty. */
    @SuppressWarnings("unchecked")
    protected <T> List<T> getList(String name) {
        Object value = properties.get(name);
        if (value instanceof List)
            return (List<T>) value;
        List<T> list = new ArrayList<T>();
        properties.put(name, list);
        return list;
    }

    public String getName() {
        return get("name");
    }

    public void setName(String name) {
        setProperty("name", name);
    }

    public String getDescription() {
        return get("description");
    }

    public void setDescription(String description) {
        setProperty("description", description);
    }

    /** The defaults and valid values of this kind of definition. */
    public NdConfigDefinitionDefaults getDefaults() {
        List<String[]> rows = new ArrayList<String[]>(Arrays.asList(getDefaultRows()));
        for (java.lang.reflect.Method m : getClass().getMethods()) {
            String n = m.getName();
            if (m.getParameterTypes().length != 0 || m.getDeclaringClass() == NdConfigDefinition.class
                    || m.getDeclaringClass() == Object.class || !(n.startsWith("get") && n.length() > 3))
                continue;
            String name = nameOf(n.substring(3));
            boolean known = false;
            for (String[] row : rows)
                known |= row[0].equalsIgnoreCase(name);
            if (!known)
                rows.add(new String[] { name });
        }
        rows.add(new String[] { "name" });
        rows.add(new String[] { "description" });
        return new NdConfigDefaultsTable(rows.toArray(new String[rows.size()][]));
    }

    /**
     * The defaults and valid values of this kind of definition, one row a property:
     * { name, default value, valid value... }; every other property it has a getter for is used
     * without default.
     */
    protected String[][] getDefaultRows() {
        return new String[0][];
    }

    public NdConfigDefaultsContext getDefaultsContext() {
        return defaultsContext;
    }

    protected void setDefaultsContext(NdConfigDefaultsContext context) {
        this.defaultsContext = context;
        for (Object value : properties.values())
            if (value instanceof NdConfigDefinition)
                ((NdConfigDefinition) value).setDefaultsContext(context);
    }

    /** The values a property may take, or null when any value is allowed. */
    public String[] getValidValues(String name) {
        return getDefaults().getValidValues(name, defaultsContext);
    }

    /** Whether the property takes part in the configuration this definition gives. */
    public boolean useInConfig(String name) {
        return getDefaults().uses(name, defaultsContext);
    }

    /** Replaces a value that is not one of the property's valid values by the first valid one. */
    public void makeValid(String name) {
        String[] valid = getValidValues(name);
        if (valid == null || valid.length == 0)
            return;
        String value = get(name);
        if (value == null || !Arrays.asList(valid).contains(value))
            set(name, valid[0]);
    }

    /**
     * A copy of this definition whose unset properties hold the defaults of its kind, also in
     * nested definitions.
     */
    public <T extends NdConfigDefinition> T createWithDefaults(NdConfigDefaultsContext context) {
        return createWithDefaults(null, context);
    }

    @SuppressWarnings("unchecked")
    public <T extends NdConfigDefinition> T createWithDefaults(NdConfigDefinition parent, NdConfigDefaultsContext context) {
        NdConfigDefinition copy = deepCopy();
        copy.applyDefaults(context);
        return (T) copy;
    }

    protected void applyDefaults(NdConfigDefaultsContext context) {
        setDefaultsContext(context);
        NdConfigDefinitionDefaults defaults = getDefaults();
        for (String name : defaults.getPropertyNames(context)) {
            if (properties.get(name) == null) {
                String value = defaults.getDefaultValue(name, context);
                if (value != null)
                    properties.put(name, value);
            }
        }
        for (Object value : properties.values())
            if (value instanceof NdConfigDefinition)
                ((NdConfigDefinition) value).applyDefaults(context);
    }

    /** A deep copy: nested definitions and lists are copied too; listeners are not. */
    @SuppressWarnings("unchecked")
    public <T extends NdConfigDefinition> T createCopy() throws com.quarilix.dynobj.xml.NdConfigurationException {
        return (T) deepCopy();
    }

    /** Takes over every property of the other definition, telling the listeners of each change. */
    public void copyFrom(NdConfigDefinition other) throws com.quarilix.dynobj.xml.NdConfigurationException {
        NdConfigDefinition copy = other.deepCopy();
        for (String name : new ArrayList<String>(properties.keySet()))
            if (!copy.properties.containsKey(name))
                setProperty(name, null);
        for (Map.Entry<String, Object> e : copy.properties.entrySet())
            setProperty(e.getKey(), e.getValue());
    }

    @SuppressWarnings("unchecked")
    public Object clone() throws CloneNotSupportedException {
        NdConfigDefinition copy = (NdConfigDefinition) super.clone();
        copy.listeners = new ArrayList<NdConfigPropertyChangeListener>();
        copy.properties = new LinkedHashMap<String, Object>();
        for (Map.Entry<String, Object> e : properties.entrySet())
            copy.properties.put(e.getKey(), copyValue(e.getValue()));
        return copy;
    }

    /** The clone, for callers here: a definition is always cloneable. */
    private NdConfigDefinition deepCopy() {
        try {
            return (NdConfigDefinition) clone();
        }
        catch (CloneNotSupportedException ex) {
            throw new IllegalStateException(ex);
        }
    }

    @SuppressWarnings({ "unchecked", "rawtypes" })
    private static Object copyValue(Object value) {
        if (value instanceof NdConfigDefinition)
            return ((NdConfigDefinition) value).deepCopy();
        if (value instanceof List) {
            List copy = new ArrayList();
            for (Object o : (List) value)
                copy.add(copyValue(o));
            return copy;
        }
        if (value instanceof String[])
            return ((String[]) value).clone();
        return value;
    }

    public void addPropertyChangeListener(NdConfigPropertyChangeListener listener) {
        if (!listeners.contains(listener))
            listeners.add(listener);
    }

    public void removePropertyChangeListener(NdConfigPropertyChangeListener listener) {
        listeners.remove(listener);
    }

    private void fireProperty(String name, Object oldValue, Object newValue, boolean done) {
        if (listeners.isEmpty())
            return;
        NdConfigPropertyChangedEvent event = new NdConfigPropertyChangedEvent(this, name, oldValue, newValue);
        for (NdConfigPropertyChangeListener l : new ArrayList<NdConfigPropertyChangeListener>(listeners)) {
            if (done)
                l.propertyChanged(event);
            else
                l.propertyAboutToChange(event);
        }
    }

    /**
     * The class of a nested value (of each element, for a list) of a property, or null when the
     * value is text: the type that the property's getter returns.
     */
    protected Class<?> getElementType(String name) {
        try {
            Class<?> type = getClass().getMethod("get" + tagOf(name)).getReturnType();
            if (type.isArray())
                type = type.getComponentType();
            if (type.isPrimitive() || type == String.class || type == Object.class || Number.class.isAssignableFrom(type)
                    || type == Boolean.class || List.class.isAssignableFrom(type))
                return null;
            return type;
        }
        catch (NoSuchMethodException ex) {
            return null;
        }
    }

    private boolean isListProperty(String name) {
        try {
            Class<?> type = getClass().getMethod("get" + tagOf(name)).getReturnType();
            return type.isArray() || List.class.isAssignableFrom(type);
        }
        catch (NoSuchMethodException ex) {
            return false;
        }
    }

    /** The dynamic object class name of this kind of definition: its class name without "Nd". */
    public String getTypeTag() {
        String n = getClass().getSimpleName();
        return n.startsWith("Nd") ? n.substring(2) : n;
    }

    private static String tagOf(String name) {
        return Character.toUpperCase(name.charAt(0)) + name.substring(1);
    }

    private static String nameOf(String tag) {
        return tag.length() > 1 && Character.isUpperCase(tag.charAt(1)) ? tag : Character.toLowerCase(tag.charAt(0)) + tag.substring(1);
    }

    public NdDynObjObject writeResource() {
        NdDynObjClass c = new NdDynObjClass(new NdDynObjModel(), null, getTypeTag(), null, null, null);
        NdDynObjObject res = new NdDynObjObject(c);
        for (Map.Entry<String, Object> e : properties.entrySet()) {
            String tag = tagOf(e.getKey());
            Object value = e.getValue();
            if (value instanceof List || value instanceof Object[]) {
                c.addProperty(new NdDynObjIndexedProperty(NdDynObjProperty.TYPE_ANY, tag));
                List<?> list = value instanceof List ? (List<?>) value : Arrays.asList((Object[]) value);
                for (Object o : list)
                    if (o != null)
                        res.setPropertyValue(tag, toResourceValue(o));
            }
            else {
                c.addProperty(new NdDynObjProperty(NdDynObjProperty.TYPE_ANY, tag));
                res.setPropertyValue(tag, toResourceValue(value));
            }
        }
        return res;
    }

    private static Object toResourceValue(Object value) {
        if (value instanceof NdDynObjConfigItem)
            return ((NdDynObjConfigItem) value).writeResource();
        if (value instanceof String || value instanceof Number || value instanceof Boolean)
            return value.toString();
        try {
            return new NdDynObjConfigWriter().writeResource(value);
        }
        catch (Exception ex) {
            throw new NdDynObjRuntimeException(value.getClass().getName(), ex);
        }
    }

    public void readResource(NdDynObjObject res) {
        properties.clear();
        NdDynObjConfigLoader loader = new NdDynObjConfigLoader();
        loader.setClassSearchPrefixes(CLASS_SEARCH_PREFIXES, null, null);
        loader.setAllowUnusedValues(true);
        for (String tag : res.getAllPropertyValueNames()) {
            String name = nameOf(tag);
            boolean indexed = res.getDynObjClass().lookupProperty(tag) != null && res.getDynObjClass().lookupProperty(tag).isIndexed();
            if (indexed || isListProperty(name)) {
                List<Object> list = new ArrayList<Object>();
                for (int i = 0; i < res.getPropertyCount(tag); i++)
                    list.add(fromResourceValue(loader, res.getPropertyValue(tag, i), getElementType(name)));
                properties.put(name, list);
            }
            else
                properties.put(name, fromResourceValue(loader, res.getPropertyValue(tag), getElementType(name)));
        }
    }

    private static Object fromResourceValue(NdDynObjConfigLoader loader, Object value, Class<?> type) {
        if (!(value instanceof NdDynObjObject))
            return value;
        NdDynObjObject o = (NdDynObjObject) value;
        if (o.getDynObjClass().lookupProperty(NdDynObjObject.VALUE_PROPERTY_NAME) != null && o.getAllPropertyValueNames().length == 1)
            return o.getPropertyValueAsString(NdDynObjObject.VALUE_PROPERTY_NAME);
        try {
            if (type == null)
                return loader.create(o);
            Object bean = type.getDeclaredConstructor().newInstance();
            if (bean instanceof NdDynObjConfigItem)
                ((NdDynObjConfigItem) bean).readResource(o);
            else
                loader.readResource(bean, o);
            return bean;
        }
        catch (Exception ex) {
            throw new NdDynObjRuntimeException(o.getDynObjClass().getName(), ex);
        }
    }

    public String toString() {
        String name = getName();
        return name != null ? name : getClass().getSimpleName();
    }
}
