package com.quarilix.objects.rules;

/**
 * A call: its target, callee, arguments and guarding condition.
 */
public class CallNode extends Attribute {

   public CallNode(int expressionType) {
      super(expressionType);
   }

   public Expression getTarget() {
      return (Expression) slot("target");
   }

   public Expression getCallee() {
      return (Expression) slot("callee");
   }

   public Expression getArgument() {
      return (Expression) slot("argument");
   }

   /** The arguments, as one sequence expression. */
   public Expression getArguments() {
      return (Expression) slot("arguments");
   }

   public Expression getCondition() {
      return (Expression) slot("condition");
   }
}
