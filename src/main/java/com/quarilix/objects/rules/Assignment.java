package com.quarilix.objects.rules;

/**
 * An assignment expression: target (left) and value (right), an operator and a scope.
 */
public class Assignment extends Attribute {

   public Assignment(int expressionType) {
      super(expressionType);
   }

   /** The operator code (0 for plain assignment). */
   public int getOperator() {
      Object op = slotValue("operator");
      return op instanceof Number ? ((Number) op).intValue() : 0;
   }

   public Expression getTarget() {
      return (Expression) slot("target");
   }

   public Expression getValue() {
      return (Expression) slot("value");
   }

   public Expression getLeft() {
      return (Expression) slot("left");
   }

   public Expression getRight() {
      return (Expression) slot("right");
   }

   public Expression getScope() {
      return (Expression) slot("scope");
   }

   public Object getObject() {
      return slot("object");
   }
}
