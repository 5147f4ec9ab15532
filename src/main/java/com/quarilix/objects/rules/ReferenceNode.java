package com.quarilix.objects.rules;

/**
 * A reference to an entity by name.
 */
public class ReferenceNode extends Attribute {

   public ReferenceNode(int expressionType) {
      super(expressionType);
   }

   /** The node referred to. */
   public Expression getNode() {
      return (Expression) slot("node");
   }
}
