/*
 * Tests the parsing of ruleflow XML into an info tree. A flow holds lists, lists hold tasks,
 * decisions and event sets, decisions hold branch lists, and branches hold nested flows, with each
 * child linked back to its container. The written form must parse back to the same text, and an
 * unknown element must be rejected.
 */
package com.quarilix.template.metaphor.ruleflow;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.fail;

import org.junit.Test;

public class NdRuleflowInfoTest {

    /**
     * The main list allows at least 1 and at most -1 entries. It holds a task with a template
     * descriptor and a decision whose one branch tests score &gt; 600 and holds an event set with
     * events "a|b".
     */
    private static final String XML =
        "<ruleflow name=\"Credit\"><flow>"
        + "<list path=\"tasks\" min=\"1\" max=\"-1\"><allowed name=\"Task\" reference=\"g.Task\" type=\"0\"/>"
        + "<task path=\"tasks[0]\" name=\"Score\" implementationType=\"1\" implementation=\"ScoreRules\">"
        + "<template name=\"Task\" reference=\"g.Task\" type=\"0\"/></task>"
        + "<decision path=\"tasks[1]\" name=\"Route\"><branches path=\"tasks[1].branches\" min=\"1\" max=\"2\">"
        + "<branch path=\"tasks[1].branches[0]\" test=\"score &gt; 600\"><flow>"
        + "<list path=\"tasks[1].branches[0].tasks\"><eventset path=\"e\" name=\"Wait\" events=\"a|b\"/></list>"
        + "</flow></branch></branches></decision>"
        + "</list></flow></ruleflow>";

    @Test
    public void readsTheFlowTreeWithItsLinks() {
        NdRuleflowInfo info = new NdRuleflowInfo(XML);
        assertEquals("Credit", info.getName());
        NdFlowEntityInstanceListInfo list = (NdFlowEntityInstanceListInfo) info.getFlow().getFlowNodes()[0];
        assertEquals(1, list.getMinimum());
        // The count reflects the two entities in the list, not its min or max.
        assertEquals(2, list.getCount());
        NdFlowTaskInstanceInfo task = (NdFlowTaskInstanceInfo) list.getFlowEntities()[0];
        assertEquals("ScoreRules", task.getImplementation());
        assertEquals("Task", task.getTemplateDescriptor().getName());
        // The parser sets links upward: the task to its flow, the branch to its decision, and the
        // branch's flow to the branch.
        assertSame(info.getFlow(), task.getParentFlow());

        NdFlowDecisionInstanceInfo decision = (NdFlowDecisionInstanceInfo) list.getFlowEntities()[1];
        NdFlowDecisionBranchInstanceListInfo branches = (NdFlowDecisionBranchInstanceListInfo) decision.getDecisionBranches()[0];
        NdFlowDecisionBranchInstanceInfo branch = branches.getFlowDecisionBranches()[0];
        // The escaped &gt; in the attribute is read back as ">".
        assertEquals("score > 600", branch.getTest());
        assertSame(decision, branch.getContainingFlowDecision());
        NdFlowEntityInstanceListInfo inner = (NdFlowEntityInstanceListInfo) branch.getFlow().getFlowNodes()[0];
        // The bar-separated events attribute is split into separate strings.
        assertArrayEquals(new String[] {"a", "b"}, ((NdFlowEventsetInstanceInfo) inner.getFlowEntities()[0]).getEventObjects());
        assertSame(branch, branch.getFlow().getFlowContainer());
    }

    @Test
    public void writtenFormReadsBackTheSame() {
        NdRuleflowInfo info = new NdRuleflowInfo(XML);
        NdRuleflowInfo again = new NdRuleflowInfo(info.toString());
        // The written texts are compared, not the objects, so this checks that toString output
        // parses back into a tree that writes the same text.
        assertEquals(info.toString(), again.toString());
    }

    @Test
    public void rejectsAnUnknownNode() {
        try {
            // gateway is not a known flow node, so the constructor throws the ruleflow model
            // exception.
            new NdRuleflowInfo("<ruleflow><flow><gateway/></flow></ruleflow>");
            fail("an unknown flow node was accepted");
        } catch (NdRuleflowModelException expected) {
        }
    }
}
