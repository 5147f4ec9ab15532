package com.quarilix.objects.rules;

/**
 * A constant, declared in a block.
 */
public class Constant extends Attribute {

   public Constant(int expressionType) {
      super(expressionType);
   }

   public BlockNode getBlock() {
      return (BlockNode) slot("block");
   }
}
