package com.quarilix.objects.rules;

/**
 * A sequence of expressions.
 */
public class SequenceExpression extends Attribute {

   public SequenceExpression(int expressionType) {
      super(expressionType);
   }
}
