package com.quarilix.objects.flow;

/**
 * An event that an event block waits for.
 */
public class NdFlowEvent {
   private final String name;

   public NdFlowEvent(String name) {
      this.name = name;
   }

   public String getName() {
      return name;
   }

   public String toString() {
      return name;
   }
}
