package com.quarilix.objects.rules;

/**
 * A named entity of a rule project (module, rule, function, class, constant...): an expression node that other nodes refer to.
 */
public class Attribute extends Expression implements EntityRef {

   public Attribute(int expressionType) {
      super(expressionType);
   }

   public Object getObject() {
      return slot("object");
   }

   public EntityRef getType() {
      return (EntityRef) slot("type");
   }
}
