/*
 * Describes what a rule expression points at: an attribute, its entity type, an integer kind taken
 * from the attribute's class, and, for some expressions, the expression itself. fromExpression
 * descends the tree by expression type code until it reaches a query node carrying an attribute or
 * an entity, while fromObject builds a target straight from an attribute. overlaps and isSubtypeOf
 * compare targets through BlockNode derivation. An InvalidSlotException while building or
 * comparing yields null or false instead of propagating.
 */
package com.quarilix.devtools.queries;

import com.quarilix.engines.rules.NdNamedItem;
import com.quarilix.objects.rules.FunctionNode;
import com.quarilix.objects.rules.ModuleDef;
import com.quarilix.objects.rules.EntityRef;
import com.quarilix.objects.rules.BlockNode;
import com.quarilix.objects.rules.Constant;
import com.quarilix.objects.rules.Attribute;
import com.quarilix.objects.rules.CallNode;
import com.quarilix.objects.rules.QueryNode;
import com.quarilix.objects.rules.Expression;
import com.quarilix.objects.rules.LiteralNode;
import com.quarilix.objects.rules.InvalidSlotException;
import com.quarilix.objects.rules.SwitchBlock;
import com.quarilix.objects.rules.Conditional;

class ExpressionTarget {
   private Attribute attribute;
   private EntityRef type;
   private Expression expression;
   private int kind;
   static final int KIND_NONE = 0;
   static final int KIND_FIRST = 1;
   static final int KIND_SECOND = 2;
   static final int KIND_THIRD = 3;
   static final int KIND_FOURTH = 4;
   static final int KIND_FIFTH = 5;
   static final int KIND_SIXTH = 6;
   static final int KIND_SEVENTH = 7;
   static final int KIND_EIGHTH = 8;
   static final int KIND_NINTH = 9;

   private ExpressionTarget() {
   }

   /**
    * Returns null for a null expression, an unhandled type code, a query node without an
    * attribute, or a slot failure.
    */
   static ExpressionTarget fromExpression(Expression expression, QueryNode query) {
      if(expression == null) {
         return null;
      }

      ExpressionTarget target = null;

      try {
         switch(expression.getExpressionType()) {
            // This code is a wrapper whose target lies in child 1, while the other wrapper codes
            // further down use child 0.
            case 40:
               return fromExpression(expression.getChild(1), query);
            case 10003:
               break;
            // When a query node is supplied, its attribute is read instead of this expression's;
            // otherwise the expression itself is read as a query node below.
            case 10004:
               if(query != null) {
                  expression = query;
               }
               break;
            // Entity-only node: the target has no attribute, and its kind is 0 unless the entity
            // is itself an Attribute.
            case 10005:
               target = new ExpressionTarget();
               target.type = ((QueryNode)expression).getEntity();
               target.kind = kindOfType(target.type);
               return target;
            // The target comes from child 0 but records this outer expression, so equals later
            // also compares the entity of this expression's child 1.
            case 10006:
               target = fromExpression(expression.getChild(0), query);
               if(target != null) {
                  target.expression = expression;
               }
               return target;
            case 10012:
            case 10013:
            case 10021:
               return fromExpression(expression.getChild(0), query);
            default:
               return target;
         }

         // Reached only by the two codes that break out of the switch, and the cast needs
         // expression to be a QueryNode at this point.
         target = new ExpressionTarget();
         target.attribute = ((QueryNode)expression).getAttribute();
         if(target.attribute == null) {
            target = null;
         } else {
            target.type = target.attribute.getType();
            target.kind = kindOfObject(target.attribute);
         }

         return target;
      } catch (InvalidSlotException e) {
         return null;
      }
   }

   static ExpressionTarget fromObject(Attribute attribute) {
      if(attribute == null) {
         return null;
      } else {
         try {
            ExpressionTarget target = new ExpressionTarget();
            target.attribute = attribute;
            target.type = target.attribute.getType();
            target.kind = kindOfObject(target.attribute);
            return target;
         } catch (InvalidSlotException e) {
            return null;
         }
      }
   }

   /**
    * Returns null when the registry yields null or something that is not an NdNamedItem.
    */
   NdNamedItem resolveItem(RuleQueryRegistry services) throws QueryException {
      try {
         Object item = services.toNamedItem(this.attribute);
         return item == null?null:(NdNamedItem)item;
      } catch (ClassCastException e) {
         return null;
      }
   }

   private static int kindOfType(EntityRef entity) {
      return entity instanceof Attribute?kindOfObject((Attribute)entity):0;
   }

   /**
    * The first matching check decides, so an object that is an instance of several of these types
    * gets the earlier number; unmatched objects get 0.
    */
   private static int kindOfObject(Attribute attribute) {
      int result;
      if(attribute instanceof Conditional) {
         result = 1;
      } else if(attribute instanceof BlockNode) {
         result = 2;
      } else if(attribute instanceof LiteralNode) {
         result = 3;
      } else if(attribute instanceof CallNode) {
         result = 4;
      } else if(attribute instanceof SwitchBlock) {
         result = 5;
      } else if(attribute instanceof FunctionNode) {
         result = 7;
      } else if(attribute instanceof ModuleDef) {
         result = 9;
      } else if(attribute instanceof Constant) {
         result = 8;
      } else {
         result = 0;
      }

      return result;
   }

   /**
    * Prefers the attribute's object, then the type's object; string concatenation prints a null
    * object as "null", and a slot failure, or neither attribute nor type, gives an empty string.
    */
   public String toString() {
      try {
         if(this.attribute != null) {
            return "" + this.attribute.getObject();
         } else {
            return this.type == null?"":"" + this.type.getObject();
         }
      } catch (InvalidSlotException e) {
         return "";
      }
   }

   /**
    * Null or non-BlockNode arguments give false, and a block counts as a subtype of itself.
    */
   static boolean isSubtypeOf(EntityRef first, EntityRef second) throws InvalidSlotException {
      if(first instanceof BlockNode && second instanceof BlockNode) {
         if(first == second) {
            return true;
         } else {
            return ((BlockNode)first).derivesFrom((BlockNode)second);
         }
      } else {
         return false;
      }
   }

   static boolean overlaps(ExpressionTarget first, ExpressionTarget second) {
      boolean result;
      try {
         if(first.equals(second)) {
            return true;
         } else {
            // A kind 1 target on either side limits the test to one direction, where that target's
            // type must derive from the other's; otherwise derivation in either direction counts.
            if(first.kind == 1) {
               return isSubtypeOf(first.type, second.type);
            }

            if(second.kind == 1) {
               return isSubtypeOf(second.type, first.type);
            }

            result = isSubtypeOf(first.type, second.type) || isSubtypeOf(second.type, first.type);
         }
      } catch (InvalidSlotException e) {
         return false;
      }

      return result;
   }

   Attribute getObject() {
      return this.attribute;
   }

   EntityRef getType() {
      return this.type;
   }

   int getKind() {
      return this.kind;
   }

   private EntityRef getChildType() {
      return this.expression != null?((QueryNode)this.expression.getChild(1)).getEntity():null;
   }

   /**
    * Attribute and type may each be unset. The plus-or-minus-1 term separates targets with a
    * recorded expression from those without.
    */
   public int hashCode() {
      return java.util.Objects.hashCode(this.attribute) / 2 + java.util.Objects.hashCode(this.type) / 2 + (this.expression != null?1:-1);
   }

   public boolean equals(Object other) {
      if(!(other instanceof ExpressionTarget)) {
         return false;
      } else {
         // All three comparisons are by reference, not by equals, and the child-1 entity is null
         // for targets without a recorded expression.
         return this.attribute != ((ExpressionTarget)other).attribute?false:(this.type != ((ExpressionTarget)other).type?false:this.getChildType() == ((ExpressionTarget)other).getChildType());
      }
   }
}
