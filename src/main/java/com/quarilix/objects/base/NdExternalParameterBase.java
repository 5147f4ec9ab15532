/*
 * A parameter that returns exactly the name, type and attribute bits it was built with.
 */
package com.quarilix.objects.base;

/**
 * A parameter given by its name, type and attribute bits.
 */
public class NdExternalParameterBase implements NdExternalParameter {
   private final String name;
   private final NdExternalTypeDescriptor type;
   private final int attribute;

   /**
    * Attribute 0 sets no bits, so the parameter is not ATTRIBUTE_OUT.
    */
   public NdExternalParameterBase(String name, NdExternalTypeDescriptor type) {
      this(name, type, 0);
   }

   public NdExternalParameterBase(String name, NdExternalTypeDescriptor type, int attribute) {
      this.name = name;
      this.type = type;
      this.attribute = attribute;
   }

   public String getName() {
      return name;
   }

   public NdExternalTypeDescriptor getType() {
      return type;
   }

   public int getAttribute() {
      return attribute;
   }

   /**
    * Prints the type then the name, such as "int count"; a null type prints as "null".
    */
   public String toString() {
      return type + " " + name;
   }
}
