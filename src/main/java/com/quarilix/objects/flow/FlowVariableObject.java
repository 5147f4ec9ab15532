package com.quarilix.objects.flow;

/**
 * A variable of a ruleflow: a name, a type name and its current value.
 */
public class FlowVariableObject {
   private final String name;
   private final String typeName;
   private Object value;

   public FlowVariableObject(String name, String typeName, Object value) {
      this.name = name;
      this.typeName = typeName;
      this.value = value;
   }

   public String getName() {
      return name;
   }

   public String getTypeName() {
      return typeName;
   }

   public Object getValue() {
      return value;
   }

   public void setValue(Object value) {
      this.value = value;
   }

   public String toString() {
      return name;
   }
}
