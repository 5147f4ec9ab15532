package com.quarilix.pmml;

/**
 * A named, typed item of an imported PMML model: a variable, a property of a generated class, a
 * parameter of a generated function or a static object.
 */
public class NdPmmlInternalObject {
   private String objectName;
   private final String objectType;

   public NdPmmlInternalObject(String objectName, String objectType) {
      this.objectName = objectName;
      this.objectType = objectType;
   }

   public String getObjectName() {
      return objectName;
   }

   public void setObjectName(String objectName) {
      this.objectName = objectName;
   }

   /** The rule language type of the item ("real", "string"...). */
   public String getObjectType() {
      return objectType;
   }

   public String toString() {
      return objectName;
   }
}
