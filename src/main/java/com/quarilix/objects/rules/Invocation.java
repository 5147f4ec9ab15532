package com.quarilix.objects.rules;

/**
 * An invocation of an agent or service.
 */
public class Invocation extends Attribute {

   public Invocation(int expressionType) {
      super(expressionType);
   }

   public Expression getArgument() {
      return (Expression) slot("argument");
   }
}
