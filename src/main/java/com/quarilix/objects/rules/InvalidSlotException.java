package com.quarilix.objects.rules;

public class InvalidSlotException extends Exception {

   public InvalidSlotException() {
      super();
   }

   public InvalidSlotException(String message) {
      super(message);
   }

   public InvalidSlotException(String message, Throwable cause) {
      super(message, cause);
   }

   public InvalidSlotException(Throwable cause) {
      super(cause);
   }
}
