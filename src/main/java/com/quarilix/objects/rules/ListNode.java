package com.quarilix.objects.rules;

/**
 * A list of expressions.
 */
public class ListNode extends Attribute {

   public ListNode(int expressionType) {
      super(expressionType);
   }
}
