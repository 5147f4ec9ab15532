package com.quarilix.objects.rules;

/**
 * A query: an access to an entity (a rule, a property...) through a subject.
 */
public class QueryNode extends Attribute {

   public QueryNode(int expressionType) {
      super(expressionType);
   }

   public Attribute getAttribute() {
      return (Attribute) slot("attribute");
   }

   public EntityRef getEntity() {
      return (EntityRef) slot("entity");
   }

   public EntityRef getEntityRef() {
      return (EntityRef) slot("entityRef");
   }

   public Object getQueryObject() {
      return slot("queryObject");
   }

   public Expression getSubject() {
      return (Expression) slot("subject");
   }
}
