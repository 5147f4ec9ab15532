package com.quarilix.objects.flow;

import java.util.Vector;

/**
 * A block with branch flows, numbered from 0 in the order they were added.
 */
public abstract class NdBranchBlock extends NdBlock implements BranchBlock {
   private final Vector branches = new Vector();

   protected NdBranchBlock(String name, String label) {
      super(name, label);
   }

   /** Adds and returns a new, empty branch flow. */
   public NdFlow addBranch() {
      NdFlow branch = new NdFlow(this, branches.size());
      branches.addElement(branch);
      return branch;
   }

   public Vector getBranches() {
      return branches;
   }

   public NdFlow getBranch(int index) {
      return (NdFlow) branches.elementAt(index);
   }
}
