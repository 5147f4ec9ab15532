/*
 * Tests the decision-graph instance model through its public operations. A graph built from a
 * level, a block of node infos and a list of arcs is stored and loaded into a fresh model, and the
 * copy is checked node by node. A second arc that would close a two-node cycle must be refused
 * with a model exception. Each range operator must read its own formatted label back.
 */
package com.quarilix.template.metaphor.decgraph;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.quarilix.template.metaphor.NdMetaphorModelException;
import com.quarilix.template.metaphor.graph.NdDAGNodeHandle;

import org.junit.Test;

public class NdDecGraphInstanceModelTest {

    @Test
    public void builtGraphSurvivesStoreAndLoad() {
        NdDecGraphInstanceModel graph = new NdDecGraphInstanceModel();
        NdDecGraphLevelInfo level = graph.insertLevel(0, null, "Age");
        // The first two slots stay null. The test later reads the two filled slots back under
        // handles "2" and "3", so the arcs below run from "0" to the condition node and from it to
        // the action node.
        NdDecGraphNodeInfo[] infos = {
            null, null,
            new NdDecGraphNodeInfo(level.getId(), "young", 0, NdDecGraphRangeOp.LT.getOpCode(), new String[] {"30"}),
            new NdDecGraphNodeInfo(true, "Approve")};
        graph.saveNodes(new NdDecGraphNodeBlockInfo(infos, 2, 2));
        graph.connectNodePairs(new NdDecGraphArcsInfo(new String[][] {{"0", "2"}, {"2", "3"}}, 0, 2));

        NdDecGraphInstanceModel copy = new NdDecGraphInstanceModel();
        copy.load(graph.store());
        NdDecGraphNodeInfo young = copy.getNode(new NdDAGNodeHandle("2"));
        assertEquals("< 30", young.getNodeConditionLabel());
        // The arc starting at "0" is expected to appear as an empty default handle in the
        // condition node's first predecessor slot.
        assertEquals(new NdDAGNodeHandle(), young.getPredNodeHandles()[0]);
        assertEquals(new NdDAGNodeHandle("2"), copy.getNode(new NdDAGNodeHandle("3")).getPredNodeHandles()[0]);
        assertEquals(0, copy.check().size());
    }

    @Test
    public void refusesAnArcThatClosesACycle() {
        NdDecGraphInstanceModel graph = new NdDecGraphInstanceModel();
        NdDAGNodeHandle a = graph.addActionNode("a");
        NdDAGNodeHandle b = graph.addActionNode("b");
        graph.connectNodes(a, b);
        try {
            graph.connectNodes(b, a);
            fail("a cycle was made");
        } catch (NdMetaphorModelException expected) {
        }
    }

    @Test
    public void rangeOperatorsReadTheirLabels() {
        assertEquals(NdDecGraphRangeOp.LE_LT, NdDecGraphRangeOp.parseDisplayName(NdDecGraphRangeOp.LE_LT.format(new String[] {"1", "2"})));
        assertEquals(NdDecGraphRangeOp.GE, NdDecGraphRangeOp.parseDisplayName(">= 4"));
        // Text that holds no known operator yields null, not an exception.
        assertEquals(null, NdDecGraphRangeOp.parseDisplayName("about 4"));
    }
}
