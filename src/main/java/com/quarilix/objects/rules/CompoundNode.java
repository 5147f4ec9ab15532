/*
 * Compound expression node with no accessors beyond those of Attribute.
 */
package com.quarilix.objects.rules;

/**
 * A compound expression.
 */
public class CompoundNode extends Attribute {

   public CompoundNode(int expressionType) {
      super(expressionType);
   }
}
