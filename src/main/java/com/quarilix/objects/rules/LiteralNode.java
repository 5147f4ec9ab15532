/*
 * Literal value node with no accessors beyond those of Attribute.
 */
package com.quarilix.objects.rules;

/**
 * A literal value.
 */
public class LiteralNode extends Attribute {

   public LiteralNode(int expressionType) {
      super(expressionType);
   }
}
