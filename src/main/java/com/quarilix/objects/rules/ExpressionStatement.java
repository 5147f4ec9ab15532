package com.quarilix.objects.rules;

/**
 * An expression used as a statement.
 */
public class ExpressionStatement extends Attribute {

   public ExpressionStatement(int expressionType) {
      super(expressionType);
   }

   public Expression getExpression() {
      return (Expression) slot("expression");
   }
}
