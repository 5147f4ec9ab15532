package com.quarilix.pmml;

/**
 * A class that the import of a PMML model generates, with its properties.
 */
public class NdPmmlInternalClass {
   private String className;
   private final NdPmmlInternalObject[] properties;

   public NdPmmlInternalClass(String className, NdPmmlInternalObject[] properties) {
      this.className = className;
      this.properties = properties;
   }

   public String getClassName() {
      return className;
   }

   public void setClassName(String className) {
      this.className = className;
   }

   public NdPmmlInternalObject[] getProperties() {
      return properties;
   }

   public String toString() {
      return className;
   }
}
