package com.quarilix.objects.base;

/**
 * Raised when a subclass declares a property of the same name as a superclass property but of another type.
 */
public class NdInconsistentPropertySignatureException extends Exception {

   public NdInconsistentPropertySignatureException() {
      super();
   }

   public NdInconsistentPropertySignatureException(String message) {
      super(message);
   }

   public NdInconsistentPropertySignatureException(String message, Throwable cause) {
      super(message, cause);
   }

   public NdInconsistentPropertySignatureException(Throwable cause) {
      super(cause);
   }
}
