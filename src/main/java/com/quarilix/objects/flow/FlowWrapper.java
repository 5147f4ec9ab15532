package com.quarilix.objects.flow;

/**
 * Holds a flow where a tree or a stack shows it as a node of its own.
 */
public class FlowWrapper {
   private final NdFlow flow;

   public FlowWrapper(NdFlow flow) {
      this.flow = flow;
   }

   public NdFlow getFlow() {
      return flow;
   }
}
