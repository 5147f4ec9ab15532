package com.quarilix.objects.base;

/**
 * Type names shown for implementation types that no BOM names.
 */
public final class NdExternalTypeNames {

   private NdExternalTypeNames() {
   }

   /**
    * The short name of the type: its name after the last '.' or '$'; "" for no type.
    */
   public static String getDefaultTypeName(NdExternalTypeDescriptor type) {
      if (type == null || type.getName() == null) {
         return "";
      }
      String n = type.getName();
      return n.substring(Math.max(n.lastIndexOf('.'), n.lastIndexOf('$')) + 1);
   }
}
