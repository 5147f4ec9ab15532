package com.quarilix.objects.flow;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

/**
 * A sequence of blocks executed in order: the body of a ruleflow, of a loop or subprocess, or one
 * branch of a decision block.
 */
public class NdFlow {
   private final NdBlock block;
   private final int branchIndex;
   private final List blocks = new ArrayList();

   /**
    * @param block the block that owns this flow
    * @param branchIndex the position of this flow among the branches of its block (0 for a body)
    */
   public NdFlow(NdBlock block, int branchIndex) {
      this.block = block;
      this.branchIndex = branchIndex;
   }

   /** Appends a block, which then belongs to this flow. */
   public void addBlock(NdBlock b) {
      b.setParentFlow(this, blocks.size());
      blocks.add(b);
   }

   /** The block that owns this flow. */
   public NdBlock getBlock() {
      return block;
   }

   public NdBlock getParentBlock() {
      return block;
   }

   public int getBranchIndex() {
      return branchIndex;
   }

   public int getBlockCount() {
      return blocks.size();
   }

   public NdBlock getBlock(int index) {
      return (NdBlock) blocks.get(index);
   }

   public NdBlock getBlockAt(int index) {
      return getBlock(index);
   }

   /** The nodes of the flow are its blocks. */
   public int getNodeCount() {
      return blocks.size();
   }

   public Object getNode(int index) {
      return blocks.get(index);
   }

   /** The items the flow is composed of: its blocks, in order. */
   public Vector getFlowItems() {
      return new Vector(blocks);
   }

   /** The full name of the flow: its block's full name, and the branch number for a branch. */
   String getFullName() {
      if (block == null) {
         return "";
      }
      return block instanceof BranchBlock ? block.getFullName() + "." + (branchIndex + 1) : block.getFullName();
   }
}
