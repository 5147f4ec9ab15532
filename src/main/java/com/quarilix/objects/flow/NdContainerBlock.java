package com.quarilix.objects.flow;

/**
 * A block with a body flow of its own: getFlow returns that body.
 */
public abstract class NdContainerBlock extends NdBlock {
   private final NdFlow body = new NdFlow(this, 0);

   protected NdContainerBlock(String name, String label) {
      super(name, label);
   }

   public NdFlow getFlow() {
      return body;
   }
}
