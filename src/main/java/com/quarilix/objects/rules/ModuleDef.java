/*
 * Module node whose rules, entities and parameters come from named slots as typed copies; a null
 * slot gives an empty array and a missing one raises InvalidSlotException.
 */
package com.quarilix.objects.rules;

/**
 * A module (ruleset): its rules, its entities and its parameters.
 */
public class ModuleDef extends Attribute {

   public ModuleDef(int expressionType) {
      super(expressionType);
   }

   public AssignmentNode[] getRules() {
      return (AssignmentNode[]) array("rules", AssignmentNode[].class);
   }

   public Attribute[] getEntities() {
      return (Attribute[]) array("entities", Attribute[].class);
   }

   public ParameterType[] getParameters() {
      return (ParameterType[]) array("parameters", ParameterType[].class);
   }
}
