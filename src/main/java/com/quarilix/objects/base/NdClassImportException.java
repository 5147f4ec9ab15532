package com.quarilix.objects.base;

/**
 * Raised when a class can't be imported into an object model. It may carry the exception that
 * caused it, which may be a class import exception in turn.
 */
public class NdClassImportException extends Exception {
   private final Exception additionalExceptionInfo;

   public NdClassImportException(String message) {
      this(message, null);
   }

   public NdClassImportException(String message, Exception additionalExceptionInfo) {
      super(message, additionalExceptionInfo);
      this.additionalExceptionInfo = additionalExceptionInfo;
   }

   public NdClassImportException(Exception additionalExceptionInfo) {
      this(additionalExceptionInfo == null ? null : additionalExceptionInfo.getMessage(), additionalExceptionInfo);
   }

   /**
    * The exception that caused this one, or null.
    */
   public Exception getAdditionalExceptionInfo() {
      return additionalExceptionInfo;
   }
}
