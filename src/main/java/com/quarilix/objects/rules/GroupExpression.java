/*
 * Parenthesized group node with no accessors beyond those of Attribute.
 */
package com.quarilix.objects.rules;

/**
 * A parenthesized group.
 */
public class GroupExpression extends Attribute {

   public GroupExpression(int expressionType) {
      super(expressionType);
   }
}
