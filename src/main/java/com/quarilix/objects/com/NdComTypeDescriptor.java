package com.quarilix.objects.com;

import com.quarilix.objects.base.NdExternalTypeDescriptor;

/**
 * The type of a COM class, interface, enumeration or primitive: its name within its type library
 * (the "package" of the type). Two descriptors are equal when both names are.
 */
public class NdComTypeDescriptor extends NdExternalTypeDescriptor {
   private String name;
   private String packageName;

   protected NdComTypeDescriptor() {
   }

   public NdComTypeDescriptor(String packageName, String name) {
      this.packageName = packageName;
      this.name = name;
   }

   public String getName() {
      return name;
   }

   protected void setName(String name) {
      this.name = name;
   }

   /** The name of the type library that defines the type; null for a primitive type. */
   public String getPackageName() {
      return packageName;
   }

   protected void setPackageName(String packageName) {
      this.packageName = packageName;
   }

   public boolean equals(Object o) {
      if (!(o instanceof NdComTypeDescriptor) || o.getClass() != getClass()) {
         return false;
      }
      NdComTypeDescriptor d = (NdComTypeDescriptor) o;
      return same(name, d.name) && same(packageName, d.packageName);
   }

   private static boolean same(Object a, Object b) {
      return a == null ? b == null : a.equals(b);
   }

   public int hashCode() {
      return (name == null ? 0 : name.hashCode()) * 31 + (packageName == null ? 0 : packageName.hashCode());
   }

   public String toString() {
      return packageName == null ? String.valueOf(name) : packageName + "." + name;
   }
}
