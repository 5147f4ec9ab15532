package com.quarilix.objects.base;

/**
 * Raised when a class can't be imported because a class that one of its members uses can't be;
 * it names that member, so that it can be unmapped.
 */
public class NdRelatedClassImportException extends NdClassImportException {
   private final NdExternalMember sourceMember;

   public NdRelatedClassImportException(String message, NdExternalMember sourceMember, Exception additionalExceptionInfo) {
      super(message, additionalExceptionInfo);
      this.sourceMember = sourceMember;
   }

   public NdExternalMember getSourceMember() {
      return sourceMember;
   }
}
