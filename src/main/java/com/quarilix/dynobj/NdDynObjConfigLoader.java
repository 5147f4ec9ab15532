package com.quarilix.dynobj;

import com.quarilix.util.NdClassLoadingContext;

import java.beans.BeanInfo;
import java.beans.IndexedPropertyDescriptor;
import java.beans.IntrospectionException;
import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.lang.reflect.Array;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Hashtable;

/**
 * Builds configuration beans from dynamic objects. An object's class name (its XML tag) names the
 * Java class to create, through the tag table or else one of the class search prefixes followed by
 * the tag. Each property value is set through the bean setter of the same name (first letter in
 * either case): text is converted to the setter's type, nested objects are created in turn, and the
 * values of an indexed property fill an array.
 */
public class NdDynObjConfigLoader {
   private final NdClassLoadingContext classLoadingContext;
   private String[] classSearchPrefixes = new String[0];
   private Hashtable tagToClassNameTable = new Hashtable();
   private Hashtable classHasNoCompatReadResourceMethodTable = new Hashtable();
   private boolean allowUnusedValues = true;

   public NdDynObjConfigLoader() {
      this(null);
   }

   public NdDynObjConfigLoader(NdClassLoadingContext classLoadingContext) {
      this.classLoadingContext = classLoadingContext;
   }

   public NdClassLoadingContext getClassLoadingContext() {
      return classLoadingContext;
   }

   /**
    * @param rows pairs of { class name, tag }
    * @return the table from tag to class name
    */
   public static Hashtable createTagToClassNameTable(String[][] rows) {
      Hashtable t = new Hashtable();
      for (int i = 0; i < rows.length; i++) {
         t.put(rows[i][1], rows[i][0]);
      }
      return t;
   }

   /**
    * The classes whose own readResource is not called when they are created; the loader sets their
    * properties directly.
    */
   public static Hashtable createClassHasNoCompatReadResourceMethodTable(String[] classNames) {
      Hashtable t = new Hashtable();
      for (int i = 0; i < classNames.length; i++) {
         t.put(classNames[i], Boolean.TRUE);
      }
      return t;
   }

   public void setClassSearchPrefixes(String[] prefixes, Hashtable tagToClassNameTable, Hashtable noCompatReadTable) {
      this.classSearchPrefixes = prefixes == null ? new String[0] : prefixes;
      this.tagToClassNameTable = tagToClassNameTable == null ? new Hashtable() : tagToClassNameTable;
      this.classHasNoCompatReadResourceMethodTable = noCompatReadTable == null ? new Hashtable() : noCompatReadTable;
   }

   /**
    * When false, a property value that no bean setter takes is an error.
    */
   public void setAllowUnusedValues(boolean allowUnusedValues) {
      this.allowUnusedValues = allowUnusedValues;
   }

   public boolean getAllowUnusedValues() {
      return allowUnusedValues;
   }

   protected Class loadClass(String name) throws ClassNotFoundException {
      if (classLoadingContext != null) {
         return classLoadingContext.classForName(name);
      }
      ClassLoader l = Thread.currentThread().getContextClassLoader();
      return Class.forName(name, true, l != null ? l : getClass().getClassLoader());
   }

   /**
    * The Java class for a dynamic object's class name.
    */
   protected Class findClass(String tag) throws ClassNotFoundException {
      String name = (String) tagToClassNameTable.get(tag);
      if (name != null) {
         return loadClass(name);
      }
      for (int i = 0; i < classSearchPrefixes.length; i++) {
         try {
            return loadClass(classSearchPrefixes[i] + tag);
         } catch (ClassNotFoundException e) {
            // try the next prefix
         }
      }
      return loadClass(tag);
   }

   /**
    * Creates the configuration bean that a dynamic object describes.
    */
   public Object create(NdDynObjObject res) throws ClassNotFoundException, InstantiationException, IllegalAccessException,
         IllegalArgumentException, InvocationTargetException, IntrospectionException {
      return create(res, null);
   }

   private Object create(NdDynObjObject res, Class expected) throws ClassNotFoundException, InstantiationException,
         IllegalAccessException, InvocationTargetException, IntrospectionException {
      Class c;
      try {
         c = findClass(res.getDynObjClass().getName());
      } catch (ClassNotFoundException e) {
         if (expected == null || expected.isInterface() || expected == Object.class) {
            throw e;
         }
         c = expected;
      }
      Object o;
      try {
         o = c.getDeclaredConstructor().newInstance();
      } catch (NoSuchMethodException e) {
         throw new InstantiationException(c.getName() + " has no constructor without arguments");
      }
      if (o instanceof NdDynObjConfigItem && !classHasNoCompatReadResourceMethodTable.containsKey(c.getName())) {
         ((NdDynObjConfigItem) o).readResource(res);
      } else {
         readResource(o, res);
      }
      return o;
   }

   /**
    * Sets the bean properties of config from the property values of res.
    */
   public void readResource(Object config, NdDynObjObject res) throws ClassNotFoundException, InstantiationException,
         IllegalAccessException, IllegalArgumentException, InvocationTargetException, IntrospectionException {
      BeanInfo info = Introspector.getBeanInfo(config.getClass());
      PropertyDescriptor[] pds = info.getPropertyDescriptors();
      String[] names = res.getAllPropertyValueNames();
      for (int n = 0; n < names.length; n++) {
         PropertyDescriptor pd = findProperty(pds, names[n]);
         Method setter = pd == null ? null : arraySetter(pd);
         Class type = setter == null ? null : setter.getParameterTypes()[0];
         if (setter == null || (config instanceof NdDynObjConfigItem && !((NdDynObjConfigItem) config).useInConfig(pd.getName()))) {
            if (!allowUnusedValues) {
               throw new NdDynObjRuntimeException("Unused value " + names[n] + " for " + config.getClass().getName());
            }
            continue;
         }
         int count = res.getPropertyCount(names[n]);
         Object value;
         if (type.isArray()) {
            value = Array.newInstance(type.getComponentType(), count);
            for (int i = 0; i < count; i++) {
               Array.set(value, i, convert(res.getPropertyValue(names[n], i), type.getComponentType()));
            }
         } else {
            value = convert(res.getPropertyValue(names[n]), type);
         }
         setter.invoke(config, new Object[] { value });
      }
   }

   private static PropertyDescriptor findProperty(PropertyDescriptor[] pds, String name) {
      for (int i = 0; i < pds.length; i++) {
         if (pds[i].getName().equals(name)) {
            return pds[i];
         }
      }
      for (int i = 0; i < pds.length; i++) {
         if (pds[i].getName().equalsIgnoreCase(name)) {
            return pds[i];
         }
      }
      return null;
   }

   /** The setter of the whole value (the array setter of an indexed property). */
   private static Method arraySetter(PropertyDescriptor pd) {
      Method m = pd.getWriteMethod();
      if (m == null && pd instanceof IndexedPropertyDescriptor) {
         Class t = ((IndexedPropertyDescriptor) pd).getIndexedPropertyType();
         try {
            String setterName = "set" + Character.toUpperCase(pd.getName().charAt(0)) + pd.getName().substring(1);
            Method[] all = ((IndexedPropertyDescriptor) pd).getIndexedWriteMethod().getDeclaringClass().getMethods();
            for (int i = 0; i < all.length; i++) {
               if (all[i].getName().equals(setterName) && all[i].getParameterTypes().length == 1
                     && all[i].getParameterTypes()[0].isArray() && all[i].getParameterTypes()[0].getComponentType() == t) {
                  return all[i];
               }
            }
         } catch (RuntimeException e) {
            return null;
         }
      }
      return m;
   }

   private Object convert(Object v, Class type) throws ClassNotFoundException, InstantiationException, IllegalAccessException,
         InvocationTargetException, IntrospectionException {
      if (v == null) {
         return type.isPrimitive() ? convertText("0", type) : null;
      }
      if (v instanceof NdDynObjObject) {
         NdDynObjObject o = (NdDynObjObject) v;
         if ((isText(type) || type == Object.class) && o.getDynObjClass().lookupProperty(NdDynObjObject.VALUE_PROPERTY_NAME) != null
               && o.getAllPropertyValueNames().length == 1) {
            return convertText(o.getPropertyValueAsString(NdDynObjObject.VALUE_PROPERTY_NAME), type);
         }
         return create(o, type);
      }
      if (type.isInstance(v)) {
         return v;
      }
      return convertText(v.toString(), type);
   }

   private static boolean isText(Class type) {
      return type.isPrimitive() || type == String.class || Number.class.isAssignableFrom(type) || type == Boolean.class
            || type == Character.class;
   }

   private static Object convertText(String s, Class type) {
      Class t = NdFactoryBase.wrapper(type);
      String v = s.trim();
      if (t == String.class || t == Object.class) return s;
      if (t == Boolean.class) return Boolean.valueOf(v);
      if (t == Integer.class) return Integer.valueOf(v);
      if (t == Long.class) return Long.valueOf(v);
      if (t == Double.class) return Double.valueOf(v);
      if (t == Float.class) return Float.valueOf(v);
      if (t == Short.class) return Short.valueOf(v);
      if (t == Byte.class) return Byte.valueOf(v);
      if (t == Character.class) return Character.valueOf(v.length() == 0 ? ' ' : v.charAt(0));
      throw new NdDynObjRuntimeException("Can't set text \"" + s + "\" as " + type.getName());
   }

   /**
    * The value of a property as plain data: the text of a nested object that holds only text, else
    * the value itself.
    */
   public Object getPrimitivePropertyValue(NdDynObjObject res, String propertyName) {
      Object v = res.getPropertyValue(propertyName);
      if (v instanceof NdDynObjObject) {
         return ((NdDynObjObject) v).getPropertyValueAsString(NdDynObjObject.VALUE_PROPERTY_NAME);
      }
      return v;
   }
}
