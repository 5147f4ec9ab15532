package com.quarilix.objects.com;

public class NdCOMSupportException extends Exception {

   public NdCOMSupportException() {
      super();
   }

   public NdCOMSupportException(String message) {
      super(message);
   }

   public NdCOMSupportException(String message, Throwable cause) {
      super(message, cause);
   }

   public NdCOMSupportException(Throwable cause) {
      super(cause);
   }
}
