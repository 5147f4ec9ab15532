package com.quarilix.objects.rules;

/**
 * A directive of a module.
 */
public class Directive extends Attribute {

   public Directive(int expressionType) {
      super(expressionType);
   }
}
