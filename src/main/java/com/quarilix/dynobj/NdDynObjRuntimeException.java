/*
 * Unchecked error of the dynamic object code, raised for unknown properties and failed factory
 * instantiation.
 */
package com.quarilix.dynobj;

public class NdDynObjRuntimeException extends RuntimeException {

   public NdDynObjRuntimeException(String message) {
      super(message);
   }

   public NdDynObjRuntimeException(String message, Throwable cause) {
      super(message, cause);
   }

   public NdDynObjRuntimeException(Throwable cause) {
      super(cause);
   }
}
