/*
 * Holds dynamic classes by name in insertion order and top-level objects in a list. Adding an
 * object also registers its class, so getDynObjClasses covers the classes of every added object.
 */
package com.quarilix.dynobj;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * A model of dynamic objects: the classes, found by name, and the top-level objects in the order
 * they were added.
 */
public class NdDynObjModel {
   private final Map classes = new LinkedHashMap();
   private final List objects = new ArrayList();

   public NdDynObjModel() {
   }

   public void addDynObjClass(NdDynObjClass dynObjClass) {
      // A class with an existing name replaces the earlier one but keeps its first position in the
      // map's order.
      classes.put(dynObjClass.getName(), dynObjClass);
   }

   public NdDynObjClass lookupDynObjClass(String name) {
      return (NdDynObjClass) classes.get(name);
   }

   public NdDynObjClass[] getDynObjClasses() {
      return (NdDynObjClass[]) classes.values().toArray(new NdDynObjClass[classes.size()]);
   }

   public void addDynObjObject(NdDynObjObject object) {
      objects.add(object);
      NdDynObjClass c = object.getDynObjClass();
      // Unlike addDynObjClass, an existing class of that name is kept, not replaced.
      if (c != null && !classes.containsKey(c.getName())) {
         classes.put(c.getName(), c);
      }
   }

   public NdDynObjObject[] getDynObjObjects() {
      return (NdDynObjObject[]) objects.toArray(new NdDynObjObject[objects.size()]);
   }
}
