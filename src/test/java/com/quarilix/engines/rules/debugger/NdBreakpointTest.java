/*
 * Tests breakpoint event definitions and line breakpoints. Definitions of the same event compare
 * equal, so a definition obtained by number or by reason is found in a table keyed by the shared
 * constant. A RuleBreakpoint fires only for an event it was given, only at its line, and only
 * while enabled.
 */
package com.quarilix.engines.rules.debugger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.quarilix.engines.rules.NdRuleBase;
import com.quarilix.engines.rules.NdRuleBaseResource;
import com.quarilix.engines.rules.NdSourcePosition;

import java.util.Hashtable;

import org.junit.Test;

public class NdBreakpointTest {

    @Test
    public void definitionsOfOneEventAreEqual() {
        Hashtable<NdBreakpointEventDefinition, NdBreakpointEventDefinition> selected = new Hashtable<>();
        selected.put(NdBreakpoint.PROPERTY_CHANGED_EVENT, NdBreakpoint.PROPERTY_CHANGED_EVENT);
        // The definition fetched by number is a separate lookup from the stored constant.
        // containsKey only succeeds if the two match by equals and hashCode rather than by
        // identity.
        assertTrue(selected.containsKey(NdBreakpoint.getEventDefinition(11)));
        assertEquals(NdBreakpoint.STEP_EVENT, NdBreakpoint.definitionForReason(27));
        assertFalse(NdBreakpoint.createDefinition(1).equals(NdBreakpoint.createDefinition(2)));
        // A reason with no named definition still yields a definition carrying the code given,
        // here 99.
        assertEquals(99, NdBreakpoint.definitionForReason(99).getEventCode());
    }

    @Test
    public void aLineBreakpointStopsOnlyOnItsLineWhileEnabled() {
        RuleBreakpoint bp = new RuleBreakpoint(null, "main", 4);
        bp.setDefinitions(new NdBreakpointEventDefinition[] { NdBreakpoint.STATEMENT_EVENT });
        NdRuleBaseResource source = new NdRuleBaseResource();
        source.setLocation("rules/main.rb");
        NdSourcePosition line4 = new NdSourcePosition(new NdRuleBase(null, source), 4, 0, 1);
        assertTrue(bp.isHitBy(NdBreakpoint.STATEMENT_EVENT, line4));
        // EVENT is not among the definitions set on the breakpoint, so the same position does not
        // hit.
        assertFalse(bp.isHitBy(NdBreakpoint.EVENT, line4));
        bp.setEnabled(false);
        assertFalse(bp.isHitBy(NdBreakpoint.STATEMENT_EVENT, line4));
    }
}
