package com.quarilix.dynobj;

/**
 * A method declared by a dynamic class: a name and its parameter names. Dynamic objects carry no
 * code; a method only describes an operation that a consumer of the model may offer.
 */
public class NdDynObjMethod {
   private final String name;
   private final String[] parameterNames;

   public NdDynObjMethod(String name, String[] parameterNames) {
      this.name = name;
      this.parameterNames = parameterNames == null ? new String[0] : parameterNames;
   }

   public String getName() {
      return name;
   }

   public String[] getParameterNames() {
      return parameterNames;
   }
}
