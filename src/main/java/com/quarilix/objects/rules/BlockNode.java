package com.quarilix.objects.rules;

/**
 * A block: a class, type or statement block, with its body, nested blocks, constants and declarations.
 */
public class BlockNode extends Attribute {

   public BlockNode(int expressionType) {
      super(expressionType);
   }

   /** Whether the block has no body and no statements. */
   public boolean isEmpty() {
      Object statements = slotValue("statements");
      return slotValue("body") == null && (statements == null || ((Object[]) statements).length == 0);
   }

   /** Whether the block is a literal block (its constants are values written in place). */
   public boolean isLiteral() {
      return Boolean.TRUE.equals(slotValue("literal"));
   }

   /** Whether this block derives, directly or not, from the other (its "base" slot chain). */
   public boolean derivesFrom(BlockNode other) {
      for (Object b = slotValue("base"); b instanceof BlockNode; b = ((BlockNode) b).slotValue("base")) {
         if (b == other) {
            return true;
         }
      }
      return false;
   }

   public Expression getBody() {
      return (Expression) slot("body");
   }

   public BlockNode[] getBodies() {
      return (BlockNode[]) array("bodies", BlockNode[].class);
   }

   public BlockNode[] getBranches() {
      return (BlockNode[]) array("branches", BlockNode[].class);
   }

   public BlockNode[] getNested() {
      return (BlockNode[]) array("nested", BlockNode[].class);
   }

   public BlockNode[] getAlternatives() {
      return (BlockNode[]) array("alternatives", BlockNode[].class);
   }

   public Expression getCondition() {
      return (Expression) slot("condition");
   }

   public Expression getExpression() {
      return (Expression) slot("expression");
   }

   public Expression getResultExpression() {
      return (Expression) slot("resultExpression");
   }

   public Constant[] getConstants() {
      return (Constant[]) array("constants", Constant[].class);
   }

   public Constant[] getStatements() {
      return (Constant[]) array("statements", Constant[].class);
   }

   public Constant[] getDeclarations() {
      return (Constant[]) array("declarations", Constant[].class);
   }

   public Constant[] getLocals() {
      return (Constant[]) array("locals", Constant[].class);
   }
}
