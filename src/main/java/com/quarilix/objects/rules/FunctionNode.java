/*
 * Function node built on BlockNode, so it keeps the block's body and constant accessors and adds
 * entities, parameters and an argument read from named slots.
 */
package com.quarilix.objects.rules;

/**
 * A function: its parameters, body and the entities it declares.
 */
public class FunctionNode extends BlockNode {

   public FunctionNode(int expressionType) {
      super(expressionType);
   }

   /**
    * A null slot gives an empty array; a missing slot raises InvalidSlotException.
    */
   public Attribute[] getEntities() {
      return (Attribute[]) array("entities", Attribute[].class);
   }

   public ParameterType[] getParameters() {
      return (ParameterType[]) array("parameters", ParameterType[].class);
   }

   public Expression getArgument() {
      return (Expression) slot("argument");
   }
}
