/*
 * Wraps one argument of a call, read as an expression from the node's argument slot.
 */
package com.quarilix.objects.rules;

/**
 * An argument of a call.
 */
public class ArgumentNode extends Attribute {

   public ArgumentNode(int expressionType) {
      super(expressionType);
   }

   public Expression getArgument() {
      return (Expression) slot("argument");
   }
}
