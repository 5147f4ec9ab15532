package com.quarilix.dynobj.xml;

/**
 * Raised when a configuration held as XML can't be read, written or copied.
 */
public class NdConfigurationException extends Exception {

   public NdConfigurationException() {
      super();
   }

   public NdConfigurationException(String message) {
      super(message);
   }

   public NdConfigurationException(String message, Throwable cause) {
      super(message, cause);
   }

   public NdConfigurationException(Throwable cause) {
      super(cause);
   }
}
