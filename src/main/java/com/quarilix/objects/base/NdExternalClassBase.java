/*
 * Resolves the members an external class exposes by walking the getSuperclass chain from the class
 * itself upward, so a nearer declaration comes first and hides a farther one with the same name
 * (properties) or the same name and parameter types (methods). The static collectors build these
 * merged lists and throw when a hiding member changes the return or property type. lookupMethod
 * reuses the merged method list, then falls back to argument matching through a mapper. Subclasses
 * supply the declared members and the superclass.
 */
package com.quarilix.objects.base;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The shared logic of external classes: member lookup through the superclass chain, and the
 * accessible members of a class, where a member of a subclass hides the superclass member of the
 * same name (properties) or signature (methods).
 */
public abstract class NdExternalClassBase implements NdExternalClass {

   protected NdExternalClassBase() {
   }

   /**
    * Lists every declared method of the class and its superclasses, subclass first, hidden ones
    * included. The result of the first call is discarded; the call is there so that an override
    * with another return type throws here too.
    */
   public NdExternalMethod[] getAllDeclaredMethods() throws NdInconsistentMethodSignatureException {
      getAllAccessibleMethods(this);
      List all = new ArrayList();
      for (NdExternalClass c = this; c != null; c = c.getSuperclass()) {
         NdExternalMethod[] m = c.getDeclaredMethods();
         for (int i = 0; i < m.length; i++) {
            all.add(m[i]);
         }
      }
      return (NdExternalMethod[]) all.toArray(new NdExternalMethod[all.size()]);
   }

   /**
    * The methods of the class and its superclasses; an override hides the superclass method.
    *
    * @throws NdInconsistentMethodSignatureException when an override returns another type
    */
   public static NdExternalMethod[] getAllAccessibleMethods(NdExternalClass externalClass)
         throws NdInconsistentMethodSignatureException {
      // Holds the methods kept so far, nearer classes first; each later method is compared against
      // all of them, including those of its own class.
      List result = new ArrayList();
      for (NdExternalClass c = externalClass; c != null; c = c.getSuperclass()) {
         NdExternalMethod[] declared = c.getDeclaredMethods();
         for (int i = 0; i < declared.length; i++) {
            NdExternalMethod m = declared[i];
            boolean hidden = false;
            for (int j = 0; j < result.size() && !hidden; j++) {
               NdExternalMethod sub = (NdExternalMethod) result.get(j);
               // A match means m is hidden by a method already kept: with Sub.add(String) kept,
               // Base.add(String) is dropped. If the return types differ, the method throws
               // instead, naming the superclass.
               if (sub.getName().equals(m.getName()) && NdExternalMethodBase.sameParameterTypes(sub, m)) {
                  hidden = true;
                  if (!same(sub.getReturnType(), m.getReturnType())) {
                     throw new NdInconsistentMethodSignatureException(c.getName() + "." + m.getName());
                  }
               }
            }
            if (!hidden) {
               result.add(m);
            }
         }
      }
      return (NdExternalMethod[]) result.toArray(new NdExternalMethod[result.size()]);
   }

   public static NdExternalProperty[] getAllAccessibleProperties(NdExternalClass externalClass)
         throws NdInconsistentPropertySignatureException {
      return collectProperties(externalClass, false);
   }

   public static NdExternalProperty[] getAllAccessibleStaticProperties(NdExternalClass externalClass)
         throws NdInconsistentPropertySignatureException {
      return collectProperties(externalClass, true);
   }

   /**
    * The value property of the class or of its nearest superclass that declares one; null if none.
    */
   public static NdExternalProperty getAllAccessibleValueProperties(NdExternalClass externalClass)
         throws NdInconsistentPropertySignatureException {
      // Keeps the nearest value property; each farther one must have the same property type or the
      // walk throws. A null result means no class in the chain declares one.
      NdExternalProperty found = null;
      for (NdExternalClass c = externalClass; c != null; c = c.getSuperclass()) {
         NdExternalProperty p = c.getDeclaredValueProperty();
         if (p != null) {
            if (found == null) {
               found = p;
            } else if (!same(found.getPropertyType(), p.getPropertyType())) {
               throw new NdInconsistentPropertySignatureException(c.getName() + "." + p.getName());
            }
         }
      }
      return found;
   }

   private static NdExternalProperty[] collectProperties(NdExternalClass externalClass, boolean statics)
         throws NdInconsistentPropertySignatureException {
      // Keyed by name in insertion order, so subclass properties come first and the nearest
      // declaration of a name wins; later ones with that name only have their type checked.
      Map byName = new LinkedHashMap();
      for (NdExternalClass c = externalClass; c != null; c = c.getSuperclass()) {
         NdExternalProperty[] declared = statics ? c.getDeclaredStaticProperties() : c.getDeclaredProperties();
         for (int i = 0; i < declared.length; i++) {
            NdExternalProperty sub = (NdExternalProperty) byName.get(declared[i].getName());
            if (sub == null) {
               byName.put(declared[i].getName(), declared[i]);
            } else if (!same(sub.getPropertyType(), declared[i].getPropertyType())) {
               throw new NdInconsistentPropertySignatureException(c.getName() + "." + declared[i].getName());
            }
         }
      }
      return (NdExternalProperty[]) byName.values().toArray(new NdExternalProperty[byName.size()]);
   }

   private static boolean same(Object a, Object b) {
      return a == null ? b == null : a.equals(b);
   }

   public boolean isExpert() {
      return false;
   }

   public boolean isHidden() {
      return false;
   }

   public boolean isCustomizable() {
      return false;
   }

   /**
    * Returns the nearest property of that name without checking types; returns null when no class
    * in the chain declares it.
    */
   public NdExternalProperty lookupProperty(String name) {
      for (NdExternalClass c = this; c != null; c = c.getSuperclass()) {
         NdExternalProperty[] p = c.getDeclaredProperties();
         for (int i = 0; i < p.length; i++) {
            if (p[i].getName().equals(name)) {
               return p[i];
            }
         }
      }
      return null;
   }

   public NdExternalProperty lookupStaticProperty(String name) {
      for (NdExternalClass c = this; c != null; c = c.getSuperclass()) {
         NdExternalProperty[] p = c.getDeclaredStaticProperties();
         for (int i = 0; i < p.length; i++) {
            if (p[i].getName().equals(name)) {
               return p[i];
            }
         }
      }
      return null;
   }

   public NdExternalValueProperty lookupValueProperty() {
      for (NdExternalClass c = this; c != null; c = c.getSuperclass()) {
         if (c.getDeclaredValueProperty() != null) {
            return c.getDeclaredValueProperty();
         }
      }
      return null;
   }

   /**
    * The method of that name whose parameters take the argument types: an exact match first, else
    * the only method whose parameters are each equal to, or mapped by the mapper to a class that
    * is a superclass of, the argument's class.
    */
   public NdExternalMethod lookupMethod(NdExternalClassMapper mapper, String name, NdExternalTypeDescriptor[] argTypes)
         throws NdAmbiguousMethodException, NoSuchMethodException {
      // A hiding method with another return type is reported as ambiguity, since this method
      // declares only NdAmbiguousMethodException and NoSuchMethodException.
      NdExternalMethod[] all;
      try {
         all = getAllAccessibleMethods(this);
      } catch (NdInconsistentMethodSignatureException e) {
         throw new NdAmbiguousMethodException(e.getMessage());
      }
      List candidates = new ArrayList();
      for (int i = 0; i < all.length; i++) {
         if (all[i].getName().equals(name) && all[i].getParameters().length == argTypes.length) {
            // An exact match returns at once, so the first exact match in the subclass-first order
            // wins even if mapped candidates were already collected. Mapped matching is tried only
            // when the exact match fails and a mapper is given.
            if (matches(all[i], argTypes, null)) {
               return all[i];
            }
            if (mapper != null && matches(all[i], argTypes, mapper)) {
               candidates.add(all[i]);
            }
         }
      }
      // Mapped matching must single out one method: two or more candidates throw ambiguity, and
      // none throws NoSuchMethodException.
      if (candidates.size() > 1) {
         throw new NdAmbiguousMethodException(getName() + "." + name);
      }
      if (candidates.isEmpty()) {
         throw new NoSuchMethodException(getName() + "." + name);
      }
      return (NdExternalMethod) candidates.get(0);
   }

   /**
    * Assumes argTypes has at least as many entries as the method has parameters, which
    * lookupMethod ensures by comparing the lengths.
    */
   private static boolean matches(NdExternalMethod m, NdExternalTypeDescriptor[] argTypes, NdExternalClassMapper mapper) {
      NdExternalParameter[] p = m.getParameters();
      for (int i = 0; i < p.length; i++) {
         if (same(p[i].getType(), argTypes[i])) {
            continue;
         }
         // Without a mapper only identical types pass. A null argument type matches only a null
         // parameter type, through the same check above.
         if (mapper == null || argTypes[i] == null) {
            return false;
         }
         try {
            // Maps the argument's type to its external class, then walks that class's superclasses
            // until one's implementation type equals the parameter type. A mapping failure counts
            // as no match.
            NdExternalClass argClass = mapper.findExternalClassForImplementation(argTypes[i]);
            boolean found = false;
            for (NdExternalClass c = argClass; c != null && !found; c = c.getSuperclass()) {
               found = same(c.getImplementationClass(), p[i].getType());
            }
            if (!found) {
               return false;
            }
         } catch (NdClassImportException e) {
            return false;
         }
      }
      return true;
   }

   public String toString() {
      return getName();
   }
}
