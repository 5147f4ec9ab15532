package com.quarilix.objects.rules;

/**
 * One case of a switch.
 */
public class CaseNode extends Attribute {

   public CaseNode(int expressionType) {
      super(expressionType);
   }
}
