package com.quarilix.objects.rules;

/**
 * A sequence of statements.
 */
public class SequenceNode extends Attribute {

   public SequenceNode(int expressionType) {
      super(expressionType);
   }
}
