/*
 * Converts a Java bean graph into NdDynObjObject trees by reflection. writeResource reads each
 * bean property through Introspector and adds a matching property to the class it finds or creates
 * for the bean. Each value is then stored after toValue turns it into text, keeps it as a nested
 * object, or lets the item write itself. toValue calls back into writeResource for plain beans, so
 * nested beans are written depth first. Class lookups go through one model owned by the writer and
 * shared by all calls.
 */
package com.quarilix.dynobj;

import java.beans.IntrospectionException;
import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.lang.reflect.Array;
import java.lang.reflect.InvocationTargetException;

/**
 * Turns configuration beans into dynamic objects, the reverse of NdDynObjConfigLoader. The class of
 * each object is named by the bean's class name without its package and leading "Nd"; each bean
 * property with a getter and a setter becomes a property named with a capital first letter. Arrays
 * become indexed properties, nested beans nested objects, everything else text.
 */
public class NdDynObjConfigWriter {
   private final NdDynObjModel model = new NdDynObjModel();

   public NdDynObjConfigWriter() {
   }

   protected String tagFor(Class c) {
      // Keeps the part after the last '.' and then after the last '$', so "a.b.NdOuter$NdInner"
      // gives "NdInner" and then "Inner"; the length test leaves a bare "Nd" as it is.
      String n = c.getName().substring(c.getName().lastIndexOf('.') + 1);
      n = n.substring(n.lastIndexOf('$') + 1);
      return n.startsWith("Nd") && n.length() > 2 ? n.substring(2) : n;
   }

   /**
    * Synchronized because every call looks up and extends classes through the shared model.
    */
   public synchronized NdDynObjObject writeResource(Object config) throws ClassNotFoundException, InstantiationException,
         IllegalAccessException, IllegalArgumentException, InvocationTargetException, IntrospectionException {
      String tag = tagFor(config.getClass());
      NdDynObjClass c = model.lookupDynObjClass(tag);
      if (c == null) {
         c = new NdDynObjClass(model, null, tag, null, null, null);
      }
      NdDynObjObject res = new NdDynObjObject(c);
      PropertyDescriptor[] pds = Introspector.getBeanInfo(config.getClass()).getPropertyDescriptors();
      for (int i = 0; i < pds.length; i++) {
         PropertyDescriptor pd = pds[i];
         // Read-only and write-only properties are skipped; this also drops "class", whose
         // getClass has no setter.
         if (pd.getReadMethod() == null || pd.getWriteMethod() == null) {
            continue;
         }
         if (config instanceof NdDynObjConfigItem && !((NdDynObjConfigItem) config).useInConfig(pd.getName())) {
            continue;
         }
         Object value = pd.getReadMethod().invoke(config, new Object[0]);
         // Null values are left out entirely, so the object holds only the properties the bean has
         // set.
         if (value == null) {
            continue;
         }
         // Introspector names start lower case, so "timeout" becomes "Timeout".
         String name = Character.toUpperCase(pd.getName().charAt(0)) + pd.getName().substring(1);
         if (value.getClass().isArray()) {
            if (c.lookupProperty(name) == null) {
               c.addProperty(new NdDynObjIndexedProperty(NdDynObjProperty.TYPE_ANY, name));
            }
            // Each non-null element is appended through the indexed property, so a three-element
            // array holding one null gives two values.
            for (int j = 0; j < Array.getLength(value); j++) {
               Object e = Array.get(value, j);
               if (e != null) {
                  res.setPropertyValue(name, toValue(e));
               }
            }
         } else {
            if (c.lookupProperty(name) == null) {
               c.addProperty(new NdDynObjProperty(NdDynObjProperty.TYPE_ANY, name));
            }
            res.setPropertyValue(name, toValue(value));
         }
      }
      return res;
   }

   private Object toValue(Object v) throws ClassNotFoundException, InstantiationException, IllegalAccessException,
         InvocationTargetException, IntrospectionException {
      if (v instanceof String || v instanceof Number || v instanceof Boolean || v instanceof Character) {
         return v.toString();
      }
      if (v instanceof NdDynObjObject) {
         return v;
      }
      if (v instanceof NdDynObjConfigItem) {
         return ((NdDynObjConfigItem) v).writeResource();
      }
      return writeResource(v);
   }
}
