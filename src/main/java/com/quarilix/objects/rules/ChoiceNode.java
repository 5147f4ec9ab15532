package com.quarilix.objects.rules;

/**
 * A choice between values depending on an operand.
 */
public class ChoiceNode extends Attribute {

   public ChoiceNode(int expressionType) {
      super(expressionType);
   }

   public Expression getOperand() {
      return (Expression) slot("operand");
   }
}
