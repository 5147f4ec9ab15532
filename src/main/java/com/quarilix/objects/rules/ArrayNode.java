package com.quarilix.objects.rules;

/**
 * An array of expressions.
 */
public class ArrayNode extends Attribute {

   public ArrayNode(int expressionType) {
      super(expressionType);
   }
}
