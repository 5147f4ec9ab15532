package com.quarilix.objects.rules;

/**
 * A conditional: its condition, the block it guards, its result and its else part.
 */
public class Conditional extends Attribute {

   public Conditional(int expressionType) {
      super(expressionType);
   }

   public BlockNode getBlock() {
      return (BlockNode) slot("block");
   }

   public Expression getCondition() {
      return (Expression) slot("condition");
   }

   public Expression getResult() {
      return (Expression) slot("result");
   }

   public Expression getElse() {
      return (Expression) slot("else");
   }

   public Expression getElseExpression() {
      return (Expression) slot("else");
   }

   public Constant[] getConstants() {
      return (Constant[]) array("constants", Constant[].class);
   }

   public Constant[] getParams() {
      return (Constant[]) array("params", Constant[].class);
   }

   public Constant[] getThenStatements() {
      return (Constant[]) array("thenStatements", Constant[].class);
   }

   /** The then part: the conditional's result. */
   public Expression getThenNode() {
      return (Expression) slot("result");
   }

   /** The else part, as a block. */
   public BlockNode getElseNode() {
      return (BlockNode) slot("else");
   }
}
