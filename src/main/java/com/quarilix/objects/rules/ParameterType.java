package com.quarilix.objects.rules;

/**
 * The declared type of a parameter.
 */
public class ParameterType extends Attribute {

   public ParameterType(int expressionType) {
      super(expressionType);
   }
}
