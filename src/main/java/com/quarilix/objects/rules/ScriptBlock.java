package com.quarilix.objects.rules;

/**
 * A block of script statements.
 */
public class ScriptBlock extends Attribute {

   public ScriptBlock(int expressionType) {
      super(expressionType);
   }
}
