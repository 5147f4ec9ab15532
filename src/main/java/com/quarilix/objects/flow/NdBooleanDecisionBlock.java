package com.quarilix.objects.flow;

import java.util.Vector;

/**
 * A decision block: a test chooses one of its branch flows.
 */
public class NdBooleanDecisionBlock extends NdBranchBlock {

   public NdBooleanDecisionBlock(String name, String label) {
      super(name, label);
   }

   public NdFlow getDecisionBranch(int index) {
      return getBranch(index);
   }

   /** The items the decision is composed of: its branch flows. */
   public Vector getDecisionItems() {
      return new Vector(getBranches());
   }
}
