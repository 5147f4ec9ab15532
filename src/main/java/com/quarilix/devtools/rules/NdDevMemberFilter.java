package com.quarilix.devtools.rules;

import com.quarilix.devtools.base.NdAdvisorBuilderContext;

/**
 * Keeps a bit set of filter flags for subclasses to test. The flags start at 0, and this base
 * class rejects every resource.
 */
public abstract class NdDevMemberFilter extends BuilderContextHelper implements NdDevResourceFilter {
   private int filterFlags;

   public NdDevMemberFilter(NdAdvisorBuilderContext context) {
      super(context);
   }

   public NdDevMemberFilter(NdAdvisorBuilderContext context, int flags) {
      super(context);
      this.filterFlags = flags;
   }

   /**
    * A mask with several bits sets or clears all of them. hasFlag is true if any bit of the mask
    * is set.
    */
   public void setFlag(int flag, boolean value) {
      if (value) {
         this.filterFlags |= flag;
      } else {
         this.filterFlags &= ~flag;
      }

   }

   public void setFlags(int flags) {
      this.filterFlags = flags;
   }

   public boolean hasFlag(int flag) {
      return (this.filterFlags & flag) != 0;
   }

   @Override
   public boolean isResourceAllowed(NdDevResource resource) {
      return false;
   }
}
