/*
 * Describes a Java class to the rule engine through reflection and serves as its own run-time
 * binding, because rule objects are the Java objects themselves, each wrapped in a JavaObject. The
 * first call to any of the three declared-member getters runs introspect, which fills the
 * property, static-property and method arrays together, and later calls return those same arrays.
 * Bean properties come only from the class's own level, public static fields become static
 * properties, and public methods that are not property accessors become methods. Instances come
 * from a public no-argument constructor, or a cookie is wrapped as it is.
 */
package com.quarilix.objects.java;

import com.quarilix.objects.base.NdBoundExternalClass;
import com.quarilix.objects.base.NdExecutionContext;
import com.quarilix.objects.base.NdExternalClass;
import com.quarilix.objects.base.NdExternalClassBase;
import com.quarilix.objects.base.NdExternalMethod;
import com.quarilix.objects.base.NdExternalMethodBase;
import com.quarilix.objects.base.NdExternalObject;
import com.quarilix.objects.base.NdExternalParameter;
import com.quarilix.objects.base.NdExternalParameterBase;
import com.quarilix.objects.base.NdExternalProperty;
import com.quarilix.objects.base.NdExternalPropertyBase;
import com.quarilix.objects.base.NdExternalTypeDescriptor;
import com.quarilix.objects.base.NdExternalValueProperty;
import com.quarilix.objects.base.NdIllegalReturnValueException;

import java.beans.BeanInfo;
import java.beans.IntrospectionException;
import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * An external class read from a Java class by reflection: its bean properties, its public static
 * fields as static properties, and its other public methods. Its instances are the Java objects
 * themselves, so it is its own run-time binding.
 */
public class NdExternalJavaClass extends NdExternalClassBase implements NdBoundExternalClass {
   /**
    * The wrapped class; equality and hashing use only it, so classes with the same name from
    * different class loaders stay distinct.
    */
   private final Class javaClass;
   /**
    * Stays null until introspect has run, and it is assigned last there, so a non-null value means
    * all three arrays are ready.
    */
   private NdExternalMethod[] methods;
   private NdExternalProperty[] properties;
   private NdExternalProperty[] staticProperties;

   protected NdExternalJavaClass() {
      this(Object.class);
   }

   public NdExternalJavaClass(Class javaClass) {
      this.javaClass = javaClass;
   }

   public Class getJavaClass() {
      return javaClass;
   }

   /** The descriptor of a Java type. */
   public static NdExternalTypeDescriptor typeOf(Class c) {
      // A null class gives null, so callers may pass a missing type; primitive and void classes
      // get a descriptor like any other.
      return c == null ? null : new NdExternalTypeDescriptor(NdExternalJavaClass.class, c);
   }

   public String getName() {
      return javaClass.getName();
   }

   public NdExternalTypeDescriptor getImplementationClass() {
      return typeOf(javaClass);
   }

   public NdExternalClass getSuperclass() {
      Class s = javaClass.getSuperclass();
      // Class.getSuperclass is null for Object, interfaces, primitives and void, so these have no
      // superclass here; otherwise each call makes a fresh wrapper, equal to any other wrapper of
      // that class.
      return s == null ? null : new NdExternalJavaClass(s);
   }

   public boolean equals(Object o) {
      return o instanceof NdExternalJavaClass && ((NdExternalJavaClass) o).javaClass == javaClass;
   }

   public int hashCode() {
      return javaClass.hashCode();
   }

   /**
    * Synchronized so that concurrent first callers introspect only once; the null check makes
    * every later call return at once.
    */
   private synchronized void introspect() {
      if (methods != null) {
         return;
      }
      List props = new ArrayList();
      Set accessors = new HashSet();
      try {
         // The superclass is the stop class, which leaves out properties inherited from the
         // superclass and above; Object has no superclass, so all of its properties are read.
         BeanInfo info = javaClass.getSuperclass() == null ? Introspector.getBeanInfo(javaClass)
               : Introspector.getBeanInfo(javaClass, javaClass.getSuperclass());
         PropertyDescriptor[] pds = info.getPropertyDescriptors();
         for (int i = 0; i < pds.length; i++) {
            // A descriptor with no type, such as an indexed property that has only indexed
            // accessors, is skipped.
            if (pds[i].getPropertyType() != null) {
               props.add(new JavaProperty(pds[i]));
               // Accessors are remembered so the method scan below does not list them again; a
               // missing accessor adds null, which matches no declared method.
               accessors.add(pds[i].getReadMethod());
               accessors.add(pds[i].getWriteMethod());
            }
         }
      } catch (IntrospectionException e) {
         // a class that can't be introspected offers no properties
      }
      List statics = new ArrayList();
      // Only fields declared in this class are read, so public static fields of a superclass are
      // not listed here.
      Field[] fields = javaClass.getDeclaredFields();
      for (int i = 0; i < fields.length; i++) {
         int m = fields[i].getModifiers();
         if (Modifier.isPublic(m) && Modifier.isStatic(m)) {
            statics.add(new JavaStaticField(fields[i]));
         }
      }
      List ms = new ArrayList();
      // Only this class's own methods are scanned; static ones are kept, and JavaMethod.isStatic
      // reports them.
      Method[] declared = javaClass.getDeclaredMethods();
      for (int i = 0; i < declared.length; i++) {
         if (Modifier.isPublic(declared[i].getModifiers()) && !declared[i].isBridge() && !declared[i].isSynthetic()
               && !accessors.contains(declared[i])) {
            ms.add(new JavaMethod(declared[i]));
         }
      }
      // The arrays are published only once all three lists are complete, and methods comes last
      // because it is the guard checked above.
      properties = (NdExternalProperty[]) props.toArray(new NdExternalProperty[props.size()]);
      staticProperties = (NdExternalProperty[]) statics.toArray(new NdExternalProperty[statics.size()]);
      methods = (NdExternalMethod[]) ms.toArray(new NdExternalMethod[ms.size()]);
   }

   public NdExternalMethod[] getDeclaredMethods() {
      introspect();
      return methods;
   }

   public NdExternalProperty[] getDeclaredProperties() {
      introspect();
      return properties;
   }

   public NdExternalProperty[] getDeclaredStaticProperties() {
      introspect();
      return staticProperties;
   }

   public NdExternalValueProperty getDeclaredValueProperty() {
      return null;
   }

   /**
    * A concrete class that is not an interface counts as instantiable only when it has a public
    * no-argument constructor, the one createInstance calls.
    */
   public boolean isInstantiable() {
      if (Modifier.isAbstract(javaClass.getModifiers()) || javaClass.isInterface()) {
         return false;
      }
      try {
         return Modifier.isPublic(javaClass.getConstructor(new Class[0]).getModifiers());
      } catch (NoSuchMethodException e) {
         return false;
      }
   }

   public NdExternalObject createInstance(NdExecutionContext context, Object mapperContextObject, Object cookie)
         throws InstantiationException, IllegalAccessException, IllegalArgumentException, InvocationTargetException,
         NdIllegalReturnValueException, IOException, ClassNotFoundException {
      try {
         // An exception thrown by the constructor reaches the caller wrapped in
         // InvocationTargetException; the context and the cookie are not used.
         return new JavaObject(javaClass.getConstructor(new Class[0]).newInstance(new Object[0]));
      } catch (NoSuchMethodException e) {
         // A class with no public no-argument constructor fails, with the class name as the
         // message.
         throw new InstantiationException(javaClass.getName());
      }
   }

   /** Maps the Java object passed as the cookie. */
   public NdExternalObject mapInstance(NdExecutionContext context, Object mapperContextObject, Object cookie) {
      // The context and the mapper object are ignored, and the cookie itself becomes the
      // implementation object, so a null cookie gives a wrapper around null.
      return new JavaObject(cookie);
   }

   public NdExternalObject mapInstance(NdExecutionContext context, Object mapperContextObject, Object[] args, Object cookie) {
      return new JavaObject(cookie);
   }

   public NdExternalObject mapTransientInstance(NdExecutionContext context, Object mapperContextObject, Object cookie) {
      return new JavaObject(cookie);
   }

   public NdExternalObject mapTransientInstance(NdExecutionContext context, Object mapperContextObject, Object[] args,
         Object cookie) {
      return new JavaObject(cookie);
   }

   /** Java objects need no unmapping; the garbage collector frees them. */
   public void unmapInstance(NdExecutionContext context, Object mapperContextObject) {
   }

   public NdBoundExternalClass getRuntimeBinding() {
      // No separate binding is needed because this wrapper both describes the class and wraps its
      // instances.
      return this;
   }

   /**
    * Pairs a Java object with the enclosing wrapper, so every mapped object reports this class,
    * even when the object belongs to a subclass.
    */
   private class JavaObject implements NdExternalObject {
      private final Object object;

      JavaObject(Object object) {
         this.object = object;
      }

      public NdExternalClass getExternalClass() {
         return NdExternalJavaClass.this;
      }

      public Object getImplementationObject() {
         return object;
      }
   }

   private class JavaMethod extends NdExternalMethodBase {
      private final Method method;

      JavaMethod(Method method) {
         this.method = method;
      }

      public String getName() {
         return method.getName();
      }

      public NdExternalClass getDeclaringClass() {
         return NdExternalJavaClass.this;
      }

      public boolean isStatic() {
         return Modifier.isStatic(method.getModifiers());
      }

      public NdExternalParameter[] getParameters() {
         Class[] types = method.getParameterTypes();
         NdExternalParameter[] p = new NdExternalParameter[types.length];
         for (int i = 0; i < types.length; i++) {
            // Only parameter types are read, so parameters are named by position: a method taking
            // (int, String) gives arg0 and arg1.
            p[i] = new NdExternalParameterBase("arg" + i, typeOf(types[i]));
         }
         return p;
      }

      public NdExternalTypeDescriptor getReturnType() {
         // A void method gives the descriptor of void.class rather than null.
         return typeOf(method.getReturnType());
      }
   }

   private class JavaProperty extends NdExternalPropertyBase {
      private final PropertyDescriptor descriptor;

      JavaProperty(PropertyDescriptor descriptor) {
         this.descriptor = descriptor;
      }

      public String getName() {
         return descriptor.getName();
      }

      public NdExternalClass getDeclaringClass() {
         return NdExternalJavaClass.this;
      }

      public String getShortDescription() {
         String d = descriptor.getShortDescription();
         // The bean descriptor falls back to the display name, which defaults to the property
         // name, so both that repeat and a null give an empty description.
         return d == null || d.equals(descriptor.getName()) ? "" : d;
      }

      public boolean isExpert() {
         return descriptor.isExpert();
      }

      public boolean isHidden() {
         return descriptor.isHidden();
      }

      public boolean isBound() {
         return descriptor.isBound();
      }

      public NdExternalTypeDescriptor getPropertyType() {
         return typeOf(descriptor.getPropertyType());
      }

      public NdExternalMethod getReadMethod() {
         // Each call makes a fresh JavaMethod; null means the property has no read method.
         return descriptor.getReadMethod() == null ? null : new JavaMethod(descriptor.getReadMethod());
      }

      public NdExternalMethod getWriteMethod() {
         return descriptor.getWriteMethod() == null ? null : new JavaMethod(descriptor.getWriteMethod());
      }
   }

   /**
    * Exposes a public static field as a static property of the class; only its name and type are
    * read.
    */
   private class JavaStaticField extends NdExternalPropertyBase {
      private final Field field;

      JavaStaticField(Field field) {
         this.field = field;
      }

      public String getName() {
         return field.getName();
      }

      public NdExternalClass getDeclaringClass() {
         return NdExternalJavaClass.this;
      }

      public boolean isStatic() {
         return true;
      }

      public NdExternalTypeDescriptor getPropertyType() {
         return typeOf(field.getType());
      }
   }
}
