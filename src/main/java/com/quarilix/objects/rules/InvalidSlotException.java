package com.quarilix.objects.rules;

/**
 * Raised when a node of a compiled rule project is asked for a slot (a part) that its kind of node
 * does not have, or when a walk over the nodes fails.
 */
public class InvalidSlotException extends RuntimeException {

   public InvalidSlotException(String message) {
      super(message);
   }

   public InvalidSlotException(Throwable cause) {
      super(cause);
   }
}
