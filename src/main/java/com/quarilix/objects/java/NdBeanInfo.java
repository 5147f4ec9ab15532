package com.quarilix.objects.java;

import java.beans.BeanInfo;
import java.beans.IntrospectionException;
import java.beans.Introspector;

/**
 * Bean introspection and class name helpers.
 */
public final class NdBeanInfo {

   private NdBeanInfo() {
   }

   public static BeanInfo getBeanInfo(Class beanClass) throws IntrospectionException {
      return Introspector.getBeanInfo(beanClass);
   }

   /** The package of the class, "" for the default package. */
   public static String getPackageName(Class c) {
      String n = c.getName();
      int dot = n.lastIndexOf('.');
      return dot < 0 ? "" : n.substring(0, dot);
   }

   public static String getShortClassName(Class c) {
      return getShortClassName(c.getName());
   }

   /** The name after the last '.' (and after the last '$' of a nested class). */
   public static String getShortClassName(String className) {
      if (className == null) {
         return null;
      }
      return className.substring(Math.max(className.lastIndexOf('.'), className.lastIndexOf('$')) + 1);
   }
}
