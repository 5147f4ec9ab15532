/*
 * Switch node whose cases come from the cases slot, empty when that slot holds null.
 */
package com.quarilix.objects.rules;

/**
 * A switch: its cases.
 */
public class SwitchBlock extends Attribute {

   public SwitchBlock(int expressionType) {
      super(expressionType);
   }

   public CaseNode[] getCases() {
      return (CaseNode[]) array("cases", CaseNode[].class);
   }
}
