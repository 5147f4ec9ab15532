/*
 * Checks dispatch through RuleflowVisitor: each node's accept calls the visit method for its type,
 * so an anonymous visitor overriding two of them records just the nodes of those types, in call
 * order. A second test checks that setting the rule set default execution mode to ruleflow turns
 * on bit 4 of the combined options.
 */
package com.quarilix.engines.flow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import com.quarilix.engines.rules.NdExecutionModeOptions;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class RuleflowVisitorTest {

    @Test
    public void aNodeReachesTheVisitMethodTheVisitorOverrides() {
        final List<Object> seen = new ArrayList<Object>();
        // Here visitFlowTimer takes a BranchNode, so the loop node is expected to reach it through
        // BranchNode.accept.
        RuleflowVisitor visitor = new RuleflowVisitor() {
            @Override
            public void visitFlowTimer(BranchNode node) {
                seen.add(node);
            }

            @Override
            public void visitRuleListHolder(RuleListHolder node) {
                seen.add(node);
            }
        };
        BranchNode loop = new BranchNode("loop");
        RuleListHolder sequence = new RuleListHolder("sequence");
        loop.accept(visitor);
        sequence.accept(visitor);
        // The visit method for NoOpNode is not overridden, so its visit adds nothing and the list
        // stays at two entries.
        new NoOpNode("task").accept(visitor);

        assertEquals(2, seen.size());
        assertSame(loop, seen.get(0));
        assertSame(sequence, seen.get(1));
    }

    @Test
    public void rulesetsRunAsRuleflowsTurnRuleflowsOn() {
        NdExecutionModeOptions modes = new NdExecutionModeOptions();
        // With default modes, bit 4 stays clear. This line calls ExecutionOptions.combine, while
        // the next line calls RuleflowModes.combineOptions after the mode is set.
        assertEquals(0L, ExecutionOptions.combine(0L, modes) & 4L);
        modes.setRuleSetDefaultExecutionMode("ruleflow");
        assertEquals(4L, RuleflowModes.combineOptions(0L, modes) & 4L);
    }
}
