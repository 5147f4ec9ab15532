/*
 * Checks NdPromDiffQueryUtil.compare on two rulesets built from named rules with text bodies.
 * Equal contents give no difference. Rules are matched by name, so a changed body, a missing name
 * and a new name each become a child difference, and the same rules in another order become one
 * order change. It also checks how a child difference leads back to the rule on each side and how
 * an id string finds that child again.
 */
package com.quarilix.template.repository.query.java.diff;

import com.quarilix.template.repository.objects.NdPromTextContent;
import com.quarilix.template.repository.objects.rules.NdPromSrlConstructContentFactory;
import com.quarilix.template.repository.objects.rules.NdPromSrlRuleBodyTextContent;
import com.quarilix.template.repository.objects.rules.NdPromSrlRuleContent;
import com.quarilix.template.repository.objects.rules.NdPromSrlRulesetContentImpl;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

public class NdPromDiffQueryUtilTest {

    private static NdPromSrlRuleContent rule(String name, String body) {
        NdPromSrlRuleContent rule = NdPromSrlConstructContentFactory.newSrlRuleContent(null);
        rule.setNameContent(new NdPromTextContent(name));
        rule.setSrlRuleBodyContent(new NdPromSrlRuleBodyTextContent());
        rule.getSrlRuleBodyContent().setText(body);
        return rule;
    }

    /**
     * Rules go in at slots that follow the argument order, so the order of the arguments is the
     * order compared.
     */
    private static NdPromSrlRulesetContentImpl ruleset(NdPromSrlRuleContent... rules) {
        NdPromSrlRulesetContentImpl ruleset = (NdPromSrlRulesetContentImpl) NdPromSrlConstructContentFactory.newSrlRulesetContent(null);
        ruleset.setNameContent(new NdPromTextContent("Pricing"));
        for (int i = 0; i < rules.length; i++) {
            ruleset.insertSrlRulesetItemContentAt(rules[i], i);
        }
        return ruleset;
    }

    @Test
    public void alikeContentsHaveNoDifference() throws Exception {
        // Alike contents give null, not a difference object without children.
        assertNull(NdPromDiffQueryUtil.compare(ruleset(rule("a", "x")), ruleset(rule("a", "x")), "Pricing"));
    }

    @Test
    public void partsAreMatchedByNameAndTheirChangesNamed() throws Exception {
        NdPromSrlRuleContent changed = rule("a", "y");
        NdPromSrlRuleContent added = rule("c", "z");
        NdPromDiffQueryDifference diff = NdPromDiffQueryUtil.compare(
            ruleset(rule("a", "x"), rule("b", "x")), ruleset(changed, added), "Pricing");
        assertEquals(NdPromDiffQueryDifference.CHANGED, diff.getDifferenceType());
        NdPromDiffQueryDifference[] children = NdPromDiffQueryUtil.getChildDifferences(diff);
        assertEquals(3, children.length);
        assertEquals(NdPromDiffQueryDifference.CHANGED, children[0].getDifferenceType());
        assertSame(changed, NdPromDiffQueryUtil.getTargetElementFromDifference(children[0], NdPromDiffQueryUtil.TARGET2));
        assertEquals(NdPromDiffQueryDifference.DELETED, children[1].getDifferenceType());
        assertEquals(NdPromDiffQueryDifference.ADDED, children[2].getDifferenceType());
        // An added rule exists only on the second side, so asking TARGET1 for it gives null; with
        // false as the third argument, the same call returns the added rule.
        assertNull(NdPromDiffQueryUtil.getTargetElementFromDifference(children[2], NdPromDiffQueryUtil.TARGET1));
        assertSame(added, NdPromDiffQueryUtil.getTargetElementFromDifference(children[2], NdPromDiffQueryUtil.TARGET1, false));
        // An id made of "0:" and the child's id is resolved from the array of top differences down
        // to that child.
        assertSame(children[2], NdPromDiffQueryUtil.convertIdToDifferenceObject(new Object[] { diff }, "0:" + children[2].getId()));
    }

    @Test
    public void theSamePartsInAnotherOrderAreAnOrderChange() throws Exception {
        NdPromDiffQueryDifference diff = NdPromDiffQueryUtil.compare(
            ruleset(rule("a", "x"), rule("b", "x")), ruleset(rule("b", "x"), rule("a", "x")), "Pricing");
        // Swapping the two alike rules gives a single ORDER_CHANGED child rather than a difference
        // for each rule.
        assertEquals(1, diff.getChildren().length);
        assertEquals(NdPromDiffQueryDifference.ORDER_CHANGED, diff.getChildren()[0].getDifferenceType());
    }
}
