package com.quarilix.objects.base;

/**
 * Raised when an object model class is asked for the run-time binding it doesn't have.
 */
public class NdObjectModelNotBoundException extends Exception {

   public NdObjectModelNotBoundException() {
      super();
   }

   public NdObjectModelNotBoundException(String message) {
      super(message);
   }

   public NdObjectModelNotBoundException(String message, Throwable cause) {
      super(message, cause);
   }

   public NdObjectModelNotBoundException(Throwable cause) {
      super(cause);
   }
}
