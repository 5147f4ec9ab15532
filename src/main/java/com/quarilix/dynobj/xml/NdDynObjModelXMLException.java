package com.quarilix.dynobj.xml;

/**
 * Raised when XML can't be read into, or written from, a dynamic object model.
 */
public class NdDynObjModelXMLException extends Exception {

   public NdDynObjModelXMLException(String message) {
      super(message);
   }

   public NdDynObjModelXMLException(String message, Throwable cause) {
      super(message, cause);
   }

   public NdDynObjModelXMLException(Throwable cause) {
      super(cause);
   }
}
