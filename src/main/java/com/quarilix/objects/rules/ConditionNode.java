/*
 * Condition node exposing its condition slot, which raises InvalidSlotException if the node was
 * never given it.
 */
package com.quarilix.objects.rules;

/**
 * A condition.
 */
public class ConditionNode extends Attribute {

   public ConditionNode(int expressionType) {
      super(expressionType);
   }

   public Expression getCondition() {
      return (Expression) slot("condition");
   }
}
