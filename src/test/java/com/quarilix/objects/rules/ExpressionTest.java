/*
 * Checks visitor dispatch over expression nodes: accept calls the most specific visit method the
 * visitor has, and a node with none passes the visitor on to its children. It also checks that a
 * slot can be read under other names and that reading a missing slot throws.
 */
package com.quarilix.objects.rules;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class ExpressionTest {

   /** Visits rules by their own class, every other attribute by Attribute. */
   public static class Recorder implements ExpressionVisitor {
      /**
       * Records the visit order as "rule" or "attribute" entries, compared as the list's string
       * form.
       */
      final List seen = new ArrayList();

      public void visitRuleDef(AssignmentNode rule) {
         seen.add("rule");
         // The visitor has to carry on into the condition itself; without this line the literal
         // would never be recorded.
         rule.getCondition().accept(this);
      }

      public void visitAnyAttribute(Attribute attribute) {
         seen.add("attribute");
      }
   }

   @Test
   public void acceptCallsTheMostSpecificVisitMethod() {
      AssignmentNode rule = new AssignmentNode(1);
      rule.setSlot("condition", new LiteralNode(2));
      Recorder r = new Recorder();
      rule.accept(r);
      assertEquals("[rule, attribute]", r.seen.toString());
   }

   @Test
   public void nodeWithoutVisitMethodPassesTheVisitorToItsChildren() {
      Expression plus = new Expression(40);
      // The Expression has no visit method, so its children are visited in order and the null one
      // is skipped. The third child records rule, then its Constant condition as attribute.
      plus.setChildren(new Expression[] { new LiteralNode(3), null, new AssignmentNode(1).setSlot("condition", new Constant(4)) });
      Recorder r = new Recorder();
      plus.accept(r);
      assertEquals("[attribute, rule, attribute]", r.seen.toString());
   }

   @Test
   public void partsAreReadUnderTheirOtherNames() {
      Expression c = new LiteralNode(5);
      AssignmentNode rule = new AssignmentNode(1);
      rule.setSlot("condition", c);
      // getFirst, getPrimary and getCond all return the condition slot.
      assertSame(c, rule.getFirst());
      assertSame(c, rule.getPrimary());
      assertSame(c, rule.getCond());
   }

   @Test(expected = InvalidSlotException.class)
   public void readingASlotTheNodeHasNotFails() {
      // An AssignmentNode has no slot behind getTarget, so reading it throws InvalidSlotException
      // rather than returning null.
      new AssignmentNode(1).getTarget();
   }
}
