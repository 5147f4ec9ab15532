package com.quarilix.objects.flow;

/**
 * What a task block runs: the kind of target (ruleset, function, ruleflow) and its name.
 */
public class NdTaskDefinition {
   private final String targetType;
   private final String targetName;

   public NdTaskDefinition(String targetType, String targetName) {
      this.targetType = targetType;
      this.targetName = targetName;
   }

   public String getTargetType() {
      return targetType;
   }

   public String getTargetName() {
      return targetName;
   }
}
