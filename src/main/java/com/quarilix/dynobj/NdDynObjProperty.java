package com.quarilix.dynobj;

/**
 * A property of a dynamic class: a name and a value type. A plain property holds one value per
 * object; see NdDynObjIndexedProperty for properties that hold a list of values.
 */
public class NdDynObjProperty {
   public static final int TYPE_UNKNOWN = 0;
   public static final int TYPE_BOOLEAN = 1;
   public static final int TYPE_INT = 2;
   public static final int TYPE_LONG = 3;
   public static final int TYPE_DOUBLE = 4;
   public static final int TYPE_STRING = 5;
   public static final int TYPE_DATE = 6;
   public static final int TYPE_ANY = 7;
   public static final int TYPE_OBJECT = 8;

   private final int type;
   private final String name;
   private NdDynObjClass declaringClass;

   public NdDynObjProperty(int type, String name) {
      this.type = type;
      this.name = name;
   }

   public int getType() {
      return type;
   }

   public String getName() {
      return name;
   }

   public NdDynObjClass getDeclaringClass() {
      return declaringClass;
   }

   void setDeclaringClass(NdDynObjClass declaringClass) {
      this.declaringClass = declaringClass;
   }

   public boolean isIndexed() {
      return false;
   }

   public String toString() {
      return name;
   }
}
