package com.quarilix.pmml;

/**
 * A function that the import of a PMML model generates: its name (which can be changed; the name
 * in the PMML document stays known), return type and parameters.
 */
public class NdPmmlInternalFunction {
   private final String origFunctionName;
   private String functionName;
   private final String functionType;
   private final NdPmmlInternalObject[] properties;

   public NdPmmlInternalFunction(String functionName, String functionType, NdPmmlInternalObject[] parameters) {
      this.origFunctionName = functionName;
      this.functionName = functionName;
      this.functionType = functionType;
      this.properties = parameters;
   }

   public String getFunctionName() {
      return functionName;
   }

   public void setFunctionName(String functionName) {
      this.functionName = functionName;
   }

   /** The name of the function in the PMML document. */
   public String getOrigFunctionName() {
      return origFunctionName;
   }

   /** The return type. */
   public String getFunctionType() {
      return functionType;
   }

   /** The parameters. */
   public NdPmmlInternalObject[] getProperties() {
      return properties;
   }

   public String toString() {
      return functionName;
   }
}
