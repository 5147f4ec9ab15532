package com.quarilix.objects.flow;

/**
 * A block that runs its body flow as a sub-process.
 */
public class NdSubprocessBlock extends NdContainerBlock {

   public NdSubprocessBlock(String name, String label) {
      super(name, label);
   }
}
