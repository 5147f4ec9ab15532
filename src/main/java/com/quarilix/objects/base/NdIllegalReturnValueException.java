package com.quarilix.objects.base;

/**
 * Raised when an implementation returns a value that its external class can't map.
 */
public class NdIllegalReturnValueException extends Exception {

   public NdIllegalReturnValueException() {
      super();
   }

   public NdIllegalReturnValueException(String message) {
      super(message);
   }

   public NdIllegalReturnValueException(String message, Throwable cause) {
      super(message, cause);
   }

   public NdIllegalReturnValueException(Throwable cause) {
      super(cause);
   }
}
