package com.quarilix.objects.flow;

import java.util.Vector;

/**
 * The top block of a ruleflow: its body flow, the items (variables, events) it contains and the
 * items (rulesets, functions) it refers to.
 */
public class NdRuleflowBlock extends NdContainerBlock {
   private final Vector containedItems = new Vector();
   private final Vector referencedItems = new Vector();

   public NdRuleflowBlock(String name, String label) {
      super(name, label);
   }

   public void addContainedItem(Object item) {
      containedItems.addElement(item);
   }

   public void addReferencedItem(Object item) {
      referencedItems.addElement(item);
   }

   public Vector getContainedItems() {
      return containedItems;
   }

   public Vector getReferencedItems() {
      return referencedItems;
   }
}
