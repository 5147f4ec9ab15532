package com.quarilix.objects.flow;

/**
 * A block that runs a task: a ruleset, a function or another ruleflow.
 */
public class NdTaskBlock extends NdBlock {
   private final NdTaskDefinition taskDefinition;

   public NdTaskBlock(String name, String label, NdTaskDefinition taskDefinition) {
      super(name, label);
      this.taskDefinition = taskDefinition;
   }

   public NdTaskDefinition getTaskDefinition() {
      return taskDefinition;
   }
}
