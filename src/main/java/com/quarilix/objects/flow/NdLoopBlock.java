package com.quarilix.objects.flow;

import java.util.Vector;

/**
 * A block that repeats its body flow; its loop items are the variables it initializes, tests and
 * updates.
 */
public class NdLoopBlock extends NdContainerBlock {
   private final Vector loopItems = new Vector();

   public NdLoopBlock(String name, String label) {
      super(name, label);
   }

   public void addLoopItem(Object item) {
      loopItems.addElement(item);
   }

   public Vector getLoopItems() {
      return loopItems;
   }
}
