package com.quarilix.dynobj;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * An object of a dynamic class. It keeps one value per plain property and a list of values per
 * indexed property. The text content of an object read from XML is its "$value" property.
 */
public class NdDynObjObject {
   public static final String VALUE_PROPERTY_NAME = "$value";

   private final NdDynObjClass dynObjClass;
   private final Map values = new LinkedHashMap();
   /** The nested objects in the order they were set (document order for objects read from XML). */
   private final List nested = new ArrayList();

   public NdDynObjObject(NdDynObjClass dynObjClass) {
      this.dynObjClass = dynObjClass;
   }

   public NdDynObjClass getDynObjClass() {
      return dynObjClass;
   }

   private NdDynObjProperty property(String name) {
      NdDynObjProperty p = dynObjClass.lookupProperty(name);
      if (p == null) {
         throw new NdDynObjRuntimeException("No property " + name + " in class " + dynObjClass.getName());
      }
      return p;
   }

   /**
    * Sets a plain property, or appends to an indexed one.
    */
   public void setPropertyValue(String name, Object value) {
      if (value instanceof NdDynObjObject) {
         nested.add(value);
      }
      if (property(name).isIndexed()) {
         List list = (List) values.get(name);
         if (list == null) {
            list = new ArrayList();
            values.put(name, list);
         }
         list.add(value);
      } else {
         values.put(name, value);
      }
   }

   /**
    * Sets the value at an index of an indexed property; an index just past the end appends.
    */
   public void setPropertyValue(String name, int index, Object value) {
      property(name);
      if (value instanceof NdDynObjObject) {
         nested.add(value);
      }
      Object v = values.get(name);
      if (v != null && !(v instanceof List)) {
         if (index != 0) {
            throw new IndexOutOfBoundsException(name + "[" + index + "]");
         }
         values.put(name, value);
         return;
      }
      List list = (List) v;
      if (list == null) {
         list = new ArrayList();
         values.put(name, list);
      }
      if (index == list.size()) {
         list.add(value);
      } else {
         list.set(index, value);
      }
   }

   /**
    * The value of a property; for an indexed property, its first value. Null when unset.
    */
   public Object getPropertyValue(String name) {
      Object v = values.get(name);
      if (v instanceof List) {
         List list = (List) v;
         return list.isEmpty() ? null : list.get(0);
      }
      return v;
   }

   /**
    * A value of an indexed property (index 0 of a plain property is its value).
    */
   public Object getPropertyValue(String name, int index) {
      Object v = values.get(name);
      if (v instanceof List) {
         return ((List) v).get(index);
      }
      if (index != 0 || v == null) {
         throw new IndexOutOfBoundsException(name + "[" + index + "]");
      }
      return v;
   }

   /**
    * How many values the property holds: the list size of an indexed property, else 1 or 0.
    */
   public int getPropertyCount(String name) {
      Object v = values.get(name);
      if (v instanceof List) {
         return ((List) v).size();
      }
      return v == null ? 0 : 1;
   }

   public boolean hasPropertyValue(String name) {
      return getPropertyCount(name) > 0;
   }

   /**
    * The value as text; a nested object gives its own "$value". Null when unset.
    */
   public String getPropertyValueAsString(String name) {
      return asString(getPropertyValue(name));
   }

   public String getPropertyValueAsString(String name, int index) {
      return asString(getPropertyValue(name, index));
   }

   static String asString(Object v) {
      if (v instanceof NdDynObjObject) {
         NdDynObjObject o = (NdDynObjObject) v;
         return o.values.containsKey(VALUE_PROPERTY_NAME) ? asString(o.getPropertyValue(VALUE_PROPERTY_NAME)) : null;
      }
      return v == null ? null : v.toString();
   }

   public int getPropertyValueAsInt(String name) {
      Object v = getPropertyValue(name);
      if (v instanceof Number) {
         return ((Number) v).intValue();
      }
      return Integer.parseInt(asString(v).trim());
   }

   public double getPropertyValueAsDouble(String name) {
      Object v = getPropertyValue(name);
      if (v instanceof Number) {
         return ((Number) v).doubleValue();
      }
      return Double.parseDouble(asString(v).trim());
   }

   public boolean getPropertyValueAsBoolean(String name) {
      Object v = getPropertyValue(name);
      if (v instanceof Boolean) {
         return ((Boolean) v).booleanValue();
      }
      return Boolean.valueOf(asString(v).trim()).booleanValue();
   }

   /**
    * The names of the properties that hold a value, in the order they were first set.
    */
   public String[] getAllPropertyValueNames() {
      List names = new ArrayList();
      for (java.util.Iterator it = values.keySet().iterator(); it.hasNext();) {
         String n = (String) it.next();
         if (getPropertyCount(n) > 0) {
            names.add(n);
         }
      }
      return (String[]) names.toArray(new String[names.size()]);
   }

   /**
    * The nested objects this object holds, in the order they were set: for an object read from XML,
    * its child elements in document order.
    */
   public NdDynObjObject[] getPropertyValues() {
      List result = new ArrayList();
      for (int i = 0; i < nested.size(); i++) {
         if (holds(nested.get(i))) {
            result.add(nested.get(i));
         }
      }
      return (NdDynObjObject[]) result.toArray(new NdDynObjObject[result.size()]);
   }

   private boolean holds(Object o) {
      for (java.util.Iterator it = values.values().iterator(); it.hasNext();) {
         Object v = it.next();
         if (v == o || (v instanceof List && ((List) v).contains(o))) {
            return true;
         }
      }
      return false;
   }

   public void removePropertyValue(String name) {
      values.remove(name);
   }

   public String toString() {
      return dynObjClass.getName() + values;
   }
}
