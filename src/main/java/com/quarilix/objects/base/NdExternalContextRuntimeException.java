package com.quarilix.objects.base;

/**
 * Raised when work handed to an external context (a session thread) fails there.
 */
public class NdExternalContextRuntimeException extends RuntimeException {

   public NdExternalContextRuntimeException() {
      super();
   }

   public NdExternalContextRuntimeException(String message) {
      super(message);
   }

   public NdExternalContextRuntimeException(String message, Throwable cause) {
      super(message, cause);
   }

   public NdExternalContextRuntimeException(Throwable cause) {
      super(cause);
   }
}
