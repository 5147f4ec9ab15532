package com.quarilix.objects.base;

/**
 * Raised when a member is enabled or renamed under a name another member of its class already has.
 */
public class NdDuplicateMemberException extends RuntimeException {

   public NdDuplicateMemberException() {
      super();
   }

   public NdDuplicateMemberException(String message) {
      super(message);
   }

   public NdDuplicateMemberException(String message, Throwable cause) {
      super(message, cause);
   }

   public NdDuplicateMemberException(Throwable cause) {
      super(cause);
   }
}
