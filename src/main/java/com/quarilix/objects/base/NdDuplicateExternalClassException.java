package com.quarilix.objects.base;

/**
 * Raised when a class is added to a provider under a name another class already has.
 */
public class NdDuplicateExternalClassException extends RuntimeException {

   public NdDuplicateExternalClassException() {
      super();
   }

   public NdDuplicateExternalClassException(String message) {
      super(message);
   }

   public NdDuplicateExternalClassException(String message, Throwable cause) {
      super(message, cause);
   }

   public NdDuplicateExternalClassException(Throwable cause) {
      super(cause);
   }
}
