package com.quarilix.objects.flow;

/**
 * A block of a ruleflow. It belongs to a flow at an index; its full name is the path of names from
 * the ruleflow block down to it, separated by dots, which is also its id.
 */
public abstract class NdBlock {
   private final String name;
   private final String label;
   private NdFlow parentFlow;
   private int index;

   protected NdBlock(String name, String label) {
      this.name = name;
      this.label = label;
   }

   void setParentFlow(NdFlow flow, int index) {
      this.parentFlow = flow;
      this.index = index;
   }

   public String getName() {
      return name;
   }

   public String getBlockName() {
      return name;
   }

   /** The label shown for the block; its name when it has none. */
   public String getBlockLabel() {
      return label != null ? label : name;
   }

   /** The flow this block belongs to; null for a ruleflow block. */
   public NdFlow getParentFlow() {
      return parentFlow;
   }

   /** The flow this block belongs to; blocks with a body of their own return that body instead. */
   public NdFlow getFlow() {
      return parentFlow;
   }

   /** The position of the block in its flow. */
   public int getIndex() {
      return index;
   }

   public String getFullName() {
      if (parentFlow == null) {
         return name;
      }
      String prefix = parentFlow.getFullName();
      return prefix.length() == 0 ? name : prefix + "." + name;
   }

   public String getFlowElementFullName() {
      return getFullName();
   }

   public String getBlockId() {
      return getFullName();
   }

   public String toString() {
      return getBlockLabel();
   }
}
