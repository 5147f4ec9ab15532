package com.quarilix.objects.base;

/**
 * Raised when a subclass declares a method with the parameters of a superclass method but another return type.
 */
public class NdInconsistentMethodSignatureException extends Exception {

   public NdInconsistentMethodSignatureException() {
      super();
   }

   public NdInconsistentMethodSignatureException(String message) {
      super(message);
   }

   public NdInconsistentMethodSignatureException(String message, Throwable cause) {
      super(message, cause);
   }

   public NdInconsistentMethodSignatureException(Throwable cause) {
      super(cause);
   }
}
