/*
 * Holds a class name and constructor arguments and builds an instance on demand. newInstance loads
 * the class and picks a public constructor through accepts, which checks each argument against the
 * parameter type boxed by wrapper. Every reflection failure is rethrown as
 * NdDynObjRuntimeException. The argument array is never null, so its length can always be matched
 * against a constructor.
 */
package com.quarilix.dynobj;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;

/**
 * A configured factory: the name of a Java class and the arguments its constructor is called with.
 */
public class NdFactoryBase {
   private String javaName;
   private Object[] javaMethodArg = new Object[0];

   public NdFactoryBase() {
   }

   public NdFactoryBase(String javaName) {
      this.javaName = javaName;
   }

   public NdFactoryBase(String javaName, Object[] javaMethodArg) {
      this.javaName = javaName;
      setJavaMethodArg(javaMethodArg);
   }

   public NdFactoryBase(NdFactoryBase factory) {
      this.javaName = factory.javaName;
      // The copy gets its own array, so setting an argument on one factory leaves the other's
      // unchanged; the argument objects themselves are shared.
      this.javaMethodArg = factory.javaMethodArg.clone();
   }

   public String getJavaName() {
      return javaName;
   }

   public void setJavaName(String javaName) {
      this.javaName = javaName;
   }

   public Object[] getJavaMethodArg() {
      return javaMethodArg;
   }

   public void setJavaMethodArg(Object[] javaMethodArg) {
      this.javaMethodArg = javaMethodArg == null ? new Object[0] : javaMethodArg;
   }

   public Object getJavaMethodArg(int i) {
      return javaMethodArg[i];
   }

   public void setJavaMethodArg(int i, Object arg) {
      // Replaces one existing slot; an index outside the array throws, as the array does not grow.
      javaMethodArg[i] = arg;
   }

   protected ClassLoader getClassLoader() {
      // Uses the thread's context loader when one is set, else the loader of this class.
      ClassLoader l = Thread.currentThread().getContextClassLoader();
      return l != null ? l : NdFactoryBase.class.getClassLoader();
   }

   /**
    * Creates an instance of the named class with the first public constructor whose parameters
    * accept the configured arguments.
    */
   public Object newInstance() {
      try {
         Class c = Class.forName(javaName, true, getClassLoader());
         Constructor[] ctors = c.getConstructors();
         // Constructors are tried in the order reflection returns them, which Java leaves
         // unspecified, so with two fitting overloads the chosen one can vary.
         for (int i = 0; i < ctors.length; i++) {
            if (accepts(ctors[i].getParameterTypes(), javaMethodArg)) {
               return ctors[i].newInstance(javaMethodArg);
            }
         }
         // Also reached when the class has no public constructor at all.
         throw new NdDynObjRuntimeException("No constructor of " + javaName + " takes " + javaMethodArg.length + " such arguments");
      } catch (InvocationTargetException e) {
         // The constructor's own exception becomes the cause, not the reflection wrapper.
         throw new NdDynObjRuntimeException(javaName, e.getTargetException());
      } catch (ClassNotFoundException e) {
         throw new NdDynObjRuntimeException(javaName, e);
      } catch (InstantiationException e) {
         throw new NdDynObjRuntimeException(javaName, e);
      } catch (IllegalAccessException e) {
         throw new NdDynObjRuntimeException(javaName, e);
      }
   }

   static boolean accepts(Class[] types, Object[] args) {
      if (types.length != args.length) {
         return false;
      }
      for (int i = 0; i < types.length; i++) {
         // A non-null argument must be an instance of the boxed parameter type: an Integer fits
         // int or Object but not long, as no widening is done.
         if (args[i] != null && !wrapper(types[i]).isInstance(args[i])) {
            return false;
         }
         // A null fits any reference parameter but no primitive one.
         if (args[i] == null && types[i].isPrimitive()) {
            return false;
         }
      }
      return true;
   }

   static Class wrapper(Class c) {
      if (!c.isPrimitive()) return c;
      if (c == Integer.TYPE) return Integer.class;
      if (c == Boolean.TYPE) return Boolean.class;
      if (c == Long.TYPE) return Long.class;
      if (c == Double.TYPE) return Double.class;
      if (c == Float.TYPE) return Float.class;
      if (c == Short.TYPE) return Short.class;
      if (c == Byte.TYPE) return Byte.class;
      if (c == Character.TYPE) return Character.class;
      return Void.class;
   }

   /**
    * Every property is configured.
    */
   public boolean useInConfig(String property) {
      return true;
   }
}
