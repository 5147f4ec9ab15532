package com.quarilix.objects.rules;

/**
 * An access to a member of an object.
 */
public class AccessNode extends Attribute {

   public AccessNode(int expressionType) {
      super(expressionType);
   }

   /** The name of the accessed member. */
   public Object getName() {
      return slot("name");
   }

   /** The path of the access, as written. */
   public Object getAccessPath() {
      return slot("accessPath");
   }
}
