package com.quarilix.objects.rules;

/**
 * An attribute (property) declaration: the entities it refers to and its parameters.
 */
public class AttributeNode extends Attribute {

   public AttributeNode(int expressionType) {
      super(expressionType);
   }

   public Attribute[] getEntities() {
      return (Attribute[]) array("entities", Attribute[].class);
   }

   public ParameterType[] getParameters() {
      return (ParameterType[]) array("parameters", ParameterType[].class);
   }
}
