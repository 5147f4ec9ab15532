package com.quarilix.objects.rules;

/**
 * A block of statements.
 */
public class StatementBlock extends Attribute {

   public StatementBlock(int expressionType) {
      super(expressionType);
   }
}
