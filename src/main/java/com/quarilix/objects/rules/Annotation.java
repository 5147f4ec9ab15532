package com.quarilix.objects.rules;

/**
 * An annotation attached to an entity.
 */
public class Annotation extends Attribute {

   public Annotation(int expressionType) {
      super(expressionType);
   }
}
