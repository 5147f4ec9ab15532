package com.quarilix.objects.com;

/**
 * Raised when a COM service (such as making a GUID) can't be had.
 */
public class NdCOMSupportException extends Exception {

   public NdCOMSupportException(String message) {
      super(message);
   }

   public NdCOMSupportException(String message, Throwable cause) {
      super(message, cause);
   }
}
