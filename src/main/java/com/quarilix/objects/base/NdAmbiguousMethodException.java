package com.quarilix.objects.base;

/**
 * Raised when more than one method of a class fits a call's name and argument types.
 */
public class NdAmbiguousMethodException extends Exception {

   public NdAmbiguousMethodException() {
      super();
   }

   public NdAmbiguousMethodException(String message) {
      super(message);
   }

   public NdAmbiguousMethodException(String message, Throwable cause) {
      super(message, cause);
   }

   public NdAmbiguousMethodException(Throwable cause) {
      super(cause);
   }
}
