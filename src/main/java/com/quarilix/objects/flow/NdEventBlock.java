package com.quarilix.objects.flow;

import java.util.Vector;

/**
 * A block that waits for events; its items are those events.
 */
public class NdEventBlock extends NdBlock {
   private final Vector eventItems = new Vector();

   public NdEventBlock(String name, String label) {
      super(name, label);
   }

   public void addEvent(NdFlowEvent event) {
      eventItems.addElement(event);
   }

   public Vector getEventItems() {
      return eventItems;
   }
}
