package com.quarilix.objects.rules;

/**
 * A selection among values.
 */
public class SelectNode extends Attribute {

   public SelectNode(int expressionType) {
      super(expressionType);
   }
}
