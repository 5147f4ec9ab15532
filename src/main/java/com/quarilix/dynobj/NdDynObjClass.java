/*
 * Describes one class of dynamic objects: its name, an optional superclass, properties keyed by
 * name in declaration order, constructors and methods. The constructor fills these members from
 * the given arrays and then registers the class with its model. Property and method lookups walk
 * up the superclass chain, so a member of a subclass hides an inherited one of the same name.
 */
package com.quarilix.dynobj;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * A class of dynamic objects: a name, an optional superclass, its properties and methods. Classes
 * belong to a model, which finds them by name.
 */
public class NdDynObjClass {
   private final NdDynObjModel model;
   private final NdDynObjClass superclass;
   private final String name;
   private final Map properties = new LinkedHashMap();
   private final List constructors = new ArrayList();
   private final List methods = new ArrayList();

   public NdDynObjClass(NdDynObjModel model, NdDynObjClass superclass, String name, NdDynObjProperty[] properties,
         NdDynObjMethod[] constructors, NdDynObjMethod[] methods) {
      this.model = model;
      this.superclass = superclass;
      this.name = name;
      if (properties != null) {
         for (int i = 0; i < properties.length; i++) {
            addProperty(properties[i]);
         }
      }
      if (constructors != null) {
         for (int i = 0; i < constructors.length; i++) {
            this.constructors.add(constructors[i]);
         }
      }
      if (methods != null) {
         for (int i = 0; i < methods.length; i++) {
            this.methods.add(methods[i]);
         }
      }
      // Registration comes after all members are added, so the model receives a filled class. A
      // null model leaves the class unregistered.
      if (model != null) {
         model.addDynObjClass(this);
      }
   }

   public NdDynObjModel getModel() {
      return model;
   }

   public NdDynObjClass getSuperclass() {
      return superclass;
   }

   public String getName() {
      return name;
   }

   /**
    * Adds a property, replacing one of the same name declared by this class.
    */
   public void addProperty(NdDynObjProperty property) {
      // A second property with an existing name replaces the old one but keeps its position in the
      // LinkedHashMap order.
      property.setDeclaringClass(this);
      properties.put(property.getName(), property);
   }

   /**
    * The property of that name declared by this class or, failing that, by a superclass; null if
    * there is none.
    */
   public NdDynObjProperty lookupProperty(String propertyName) {
      // This class is checked before its superclasses, so a redeclared property shadows the
      // inherited one.
      for (NdDynObjClass c = this; c != null; c = c.superclass) {
         NdDynObjProperty p = (NdDynObjProperty) c.properties.get(propertyName);
         if (p != null) {
            return p;
         }
      }
      return null;
   }

   /**
    * The properties of this class, those of its superclasses first.
    */
   public NdDynObjProperty[] getProperties() {
      List all = new ArrayList();
      if (superclass != null) {
         NdDynObjProperty[] inherited = superclass.getProperties();
         for (int i = 0; i < inherited.length; i++) {
            // Inherited properties that this class redeclares are skipped here and reappear among
            // its own. For example, super {a, b} and this {b, c} give a, then b from this class,
            // then c.
            if (!properties.containsKey(inherited[i].getName())) {
               all.add(inherited[i]);
            }
         }
      }
      all.addAll(properties.values());
      return (NdDynObjProperty[]) all.toArray(new NdDynObjProperty[all.size()]);
   }

   public NdDynObjMethod[] getConstructors() {
      // These are only this class's own constructors; unlike properties, nothing is inherited.
      return (NdDynObjMethod[]) constructors.toArray(new NdDynObjMethod[constructors.size()]);
   }

   public NdDynObjMethod[] getMethods() {
      return (NdDynObjMethod[]) methods.toArray(new NdDynObjMethod[methods.size()]);
   }

   public NdDynObjMethod lookupMethod(String methodName) {
      // The first method with a matching name wins, searching this class in list order before each
      // superclass. Parameters are not compared, so overloads are not told apart.
      for (NdDynObjClass c = this; c != null; c = c.superclass) {
         for (int i = 0; i < c.methods.size(); i++) {
            NdDynObjMethod m = (NdDynObjMethod) c.methods.get(i);
            if (m.getName().equals(methodName)) {
               return m;
            }
         }
      }
      return null;
   }

   public boolean isSubclassOf(NdDynObjClass other) {
      for (NdDynObjClass c = this; c != null; c = c.superclass) {
         // The comparison is by identity, and a class counts as a subclass of itself.
         if (c == other) {
            return true;
         }
      }
      return false;
   }

   public String toString() {
      return name;
   }
}
