/*
 * Return statement node reading its value and body slots; each getter raises InvalidSlotException
 * if that slot was never set.
 */
package com.quarilix.objects.rules;

/**
 * A return statement.
 */
public class ReturnNode extends Attribute {

   public ReturnNode(int expressionType) {
      super(expressionType);
   }

   public Expression getValue() {
      return (Expression) slot("value");
   }

   public Expression getBody() {
      return (Expression) slot("body");
   }
}
