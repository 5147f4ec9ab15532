package com.quarilix.objects.rules;

/**
 * An entity grouping others, such as a folder of rules.
 */
public class BlockEntity extends Attribute {

   public BlockEntity(int expressionType) {
      super(expressionType);
   }

   public Attribute[] getEntities() {
      return (Attribute[]) array("entities", Attribute[].class);
   }
}
