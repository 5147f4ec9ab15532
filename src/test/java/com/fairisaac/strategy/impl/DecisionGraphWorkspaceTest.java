/*
 * Tests a decision graph workspace end to end on one small tree that is built again before each
 * test. The tests cover breadth-first traversal and parent lists, refusal of cycles, and
 * extraction of the graph for one action. They also cover validation errors for overlapping and
 * partial income branches, and a round trip through FSML save and load that must keep keys,
 * attributes, levels, header and graph shape. Because build runs before every test, branches that
 * one test adds never reach the others.
 */
package com.fairisaac.strategy.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.fairisaac.strategy.api.DecisionGraphWorkspace;
import com.fairisaac.strategy.api.exception.GraphEditingException;
import com.fairisaac.strategy.api.exception.GraphNotFoundException;
import com.fairisaac.strategy.api.graph.CategoricalDecisionKey;
import com.fairisaac.strategy.api.graph.DecisionGraph;
import com.fairisaac.strategy.api.graph.DecisionGraphBuilder;
import com.fairisaac.strategy.api.graph.DecisionGraphTraversal;
import com.fairisaac.strategy.api.graph.DecisionKey;
import com.fairisaac.strategy.api.graph.DecisionKeyOrdering;
import com.fairisaac.strategy.api.graph.DecisionNode;
import com.fairisaac.strategy.api.graph.DecisionObjectsFactoryFacade;
import com.fairisaac.strategy.api.graph.EditableDataDictionary;
import com.fairisaac.strategy.api.graph.NumericalDecisionKey;
import com.fairisaac.strategy.api.graph.OrderingType;
import com.fairisaac.strategy.api.graph.ValidationError;
import com.fairisaac.strategy.api.graph.ValidationResult;
import com.fairisaac.strategy.api.graph.WorkspaceDataDefinition;
import com.fairisaac.strategy.impl.loader.fsml.FSMLHead;
import com.fairisaac.strategy.utils.TriadVariableRange;
import com.fairisaac.strategy.utils.VariableRange;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import org.junit.Before;
import org.junit.Test;

public class DecisionGraphWorkspaceTest
{
    private DecisionGraphWorkspace workspace;
    private WorkspaceBackedDecisionGraph graph;
    private DecisionGraphBuilder builder;
    /**
     * The nodes are kept in fields so that the tests can compare traversal output and parent lists
     * against them.
     */
    private DecisionNode root;
    private DecisionNode north;
    private DecisionNode south;
    private DecisionNode low;
    private DecisionNode high;
    private DecisionNode approve;
    private DecisionNode decline;

    /**
     * Region (N, S) then Income, built as the workspace builder does it:
     * root -> N -> income < 50 -> Decline, income >= 50 -> Approve; root -> S -> Approve.
     */
    @Before
    public void build() throws Exception
    {
        workspace = DecisionGraphWorkspaceManager.instance().createEmptyWorkspace("Tree", null);
        graph = (WorkspaceBackedDecisionGraph)workspace.getInitialGraph();
        WorkspaceDataDefinition def = workspace.getDataDefinition();
        DecisionKey region = def.addCategoricalKey("Region", "Region", Arrays.asList("N", "S"));
        // This Id attribute is what the round-trip test later expects back as the loaded Region
        // key's ID, 7.
        region.getAttributeMap().setAttributeValue("Id", 7);
        DecisionKey income = def.addNumericalKey("Income", "Income",
            new VariableRange(0, Double.POSITIVE_INFINITY, true, false));
        // The loaded Income key is later expected to report this "real" data type.
        income.getAttributeMap().setAttributeValue("DATA_TYPE", "real");
        // No node of the graph uses Grade, so it is only there to make the round trip keep a key
        // with a letter range, A to F.
        def.addTriadNumericalKey("Grade", "Grade", new TriadVariableRange("A", "F", true, true));
        CategoricalDecisionKey action = (CategoricalDecisionKey)def.addActionKey("_FIAction", "_FIAction",
            Arrays.asList("Approve", "Decline"), null);
        // The loaded action key must give this display name back for the Approve category.
        action.getAttributeMap("Approve").setAttributeValue("Name", "Approve it");
        DecisionObjectsFactoryFacade factory = graph.getDecisionObjectsFactory();

        builder = graph.getDecisionGraphBuilder(false);
        root = graph.getDecisionGraphTraversor().getRootNode();
        north = def.createCategoricalConditionNode("Region", Arrays.asList("N"));
        south = def.createCategoricalConditionNode("Region", Arrays.asList("S"));
        low = def.createNumericalConditionNode("Income", Arrays.asList(new VariableRange(0, 50, true, false)));
        high = def.createNumericalConditionNode("Income",
            Arrays.asList(new VariableRange(50, Double.POSITIVE_INFINITY, true, false)));
        approve = factory.createActionNode(action, "Approve");
        decline = factory.createActionNode(action, "Decline");
        // Each node is registered with the builder through addZombieNode before addNode links it
        // under a parent, as the setup's doc comment says the workspace builder does.
        for (DecisionNode node : Arrays.asList(north, south, low, high, approve, decline))
        {
            builder.addZombieNode(node, false);
        }
        builder.addNode(north, root, true);
        builder.addNode(south, root, true);
        builder.addNode(low, north, true);
        builder.addNode(high, north, true);
        builder.addNode(decline, low, true);
        builder.addNode(approve, high, true);
        // Linking approve under both high and south gives it two parents, so the graph is a DAG
        // rather than a tree; the parent and traversal checks rely on that.
        builder.addNode(approve, south, true);
        // These levels come back from the saved and loaded workspace as the list Region, Income.
        builder.addNewLevel("Region", 1);
        builder.addNewLevel("Income", 2);
    }

    /**
     * Drains an iterator into a list so that whole orders can be compared with one assertEquals;
     * the iterator is used up afterwards.
     */
    private static List<DecisionNode> list(Iterator<DecisionNode> it)
    {
        List<DecisionNode> nodes = new ArrayList<DecisionNode>();
        it.forEachRemaining(nodes::add);
        return nodes;
    }

    @Test
    public void traversesTheDagBreadthFirstAndRefusesCycles() throws Exception
    {
        DecisionGraphTraversal traversal = graph.getDecisionGraphTraversor();
        // Breadth first: root, then N and S, then N's children low and high and S's child approve,
        // all at depth two, then decline below low. Approve appears once even though it has two
        // parents. Passing false leaves the root out.
        assertEquals(Arrays.asList(root, north, south, low, high, approve, decline), list(traversal.bft(true)));
        assertEquals(Arrays.asList(north, south, low, high, approve, decline), list(traversal.bft(false)));
        // The parents come in the order their links were added: the high link before the south
        // one.
        assertEquals(Arrays.asList(high, south), list(traversal.getParents(approve, true)));
        assertFalse(graph.isEmpty());
        assertEquals(OrderingType.GENERAL_ORDERING, graph.getState().getOrdering().getOrderingType());
        // The ordering follows the levels added in build, and index 1 is expected to name Income.
        assertEquals("Income", graph.getDecisionOrdering().getDecisionKey(1).getName());

        try
        {
            // Approve already lies below north, so making north a child of approve would close a
            // cycle; the builder must throw GraphEditingException.
            builder.addNode(north, approve, true);
            fail("a link from a descendant back to its ancestor closes a cycle");
        }
        catch (GraphEditingException expected)
        {
        }

        // The graph of one action holds the paths that lead to it.
        DecisionGraph declineGraph = workspace.findGraph("Decline", graph.getState(), null);
        // Decline is reached only through root, N and low, so the extracted graph holds exactly
        // those four nodes in that order.
        assertEquals(Arrays.asList(root, north, low, decline), list(declineGraph.getDecisionGraphTraversor().bft(true)));
        try
        {
            // No action node of the graph is Refer, so the look-up must throw
            // GraphNotFoundException rather than return an empty graph.
            workspace.findGraph("Refer", graph.getState(), null);
            fail("no result uses Refer");
        }
        catch (GraphNotFoundException expected)
        {
        }
    }

    @Test
    public void validationReportsUncoveredAndOverlappingBranches() throws Exception
    {
        // As built, the tree splits income below N into [0, 50) and [50, ∞) with no gap or
        // overlap, so the validator finds no errors.
        ValidationResult complete = graph.getGraphValidator().mark();
        assertFalse(complete.hasErrors(graph.getStateNamePair()));

        // Below N, a third income branch overlaps both others.
        WorkspaceDataDefinition def = workspace.getDataDefinition();
        // The closed range [40, 60] overlaps [0, 50) on 40 to 50 and [50, ∞) on 50 to 60.
        DecisionNode overlap = def.createNumericalConditionNode("Income",
            Arrays.asList(new VariableRange(40, 60, true, true)));
        builder.addNode(overlap, north, true);
        builder.addNode(approve, overlap, true);
        // Below S, an income branch covers only part of the income range.
        DecisionNode partial = def.createNumericalConditionNode("Income",
            Arrays.asList(new VariableRange(0, 10, true, false)));
        // Below S, income is now split only as [0, 10), which leaves the rest of the income range
        // without a branch.
        builder.addNode(partial, south, true);
        builder.addNode(decline, partial, true);

        ValidationResult result = graph.getGraphValidator().mark();
        Object pair = graph.getStateNamePair();
        assertTrue(result.hasErrors(pair));
        // Errors are reported per subgraph root, here N and then S, not per offending condition
        // node.
        assertEquals(Arrays.asList(north, south), result.getErroneousSubgraphsRoot(pair));
        assertEquals(2, result.getAllValidationError(pair, north).get(0).getErrorID());
        // All error IDs at S are collected so the check also proves there is no second error
        // there.
        List<Integer> southErrors = new ArrayList<Integer>();
        for (ValidationError error : result.getAllValidationError(pair, south))
        {
            southErrors.add(error.getErrorID());
        }
        assertEquals(Arrays.asList(1), southErrors);
    }

    @Test
    public void fsmlRoundTripKeepsKeysGraphLevelsAndHeader() throws Exception
    {
        // A key used on a second level gets a duplicate that the dictionary holds too.
        DecisionKeyOrdering ordering = graph.getDecisionObjectsFactory().createDecisionKeyOrdering(
            new DecisionKey[] {workspace.getDataDefinition().getDataDictionary().getDecisionKey("Region"),
                workspace.getDataDefinition().getDataDictionary().getDecisionKey("Region")},
            OrderingType.GENERAL_ORDERING);
        // Because Region is listed twice in the ordering, index 1 is the duplicate made for its
        // second use. Adding it to the dictionary makes the save write it out as well.
        DecisionKey duplicate = ordering.getDecisionKey(1);
        ((EditableDataDictionary)graph.getDataDictionary()).addDecisionKey(duplicate);
        FSMLHead head = new FSMLHead();
        head.setDefaultHeaderInfo(false);
        head.setInfoProperty("SOURCE", "Project", "Loans");
        head.setProperty("ROOTNODE_LABEL", "Start");
        // Attaching the header makes the saved FSML carry the SOURCE info property and the
        // ROOTNODE_LABEL property, which are checked after loading.
        workspace.attachHeader(head);

        ByteArrayOutputStream out = new ByteArrayOutputStream();
        workspace.saveIntoFSML("Tree", workspace.getCurrentCanonicalForm(DecisionGraphWorkspace.COMPLETE_GRAPH),
            out, 2, 0);
        // Saves to and loads from memory, so no file takes part in the round trip.
        DefaultEditableWorkspace loaded = (DefaultEditableWorkspace)DecisionGraphWorkspaceManager.instance()
            .loadEditableWorkspace(new ByteArrayInputStream(out.toByteArray()), "Tree", "any");

        FSMLHead loadedHead = (FSMLHead)loaded.getHeader();
        assertEquals("Loans", loadedHead.getInfoProperty("SOURCE", "Project"));
        assertEquals("Start", loadedHead.getProperty("ROOTNODE_LABEL"));
        assertEquals(Arrays.asList("Region", "Income"), loaded.getLevels());

        List<String> names = new ArrayList<String>();
        for (DecisionKey key : loaded.getDataDictionary().getDecisionKeys())
        {
            names.add(key.getName());
        }
        // After loading, the four keys of build come in their definition order, followed by the
        // duplicate that was added last.
        assertEquals(Arrays.asList("Region", "Income", "Grade", "_FIAction", duplicate.getName()), names);
        DecisionKey region = loaded.getKey("Region");
        assertEquals(Integer.valueOf(7), region.getID());
        // assertSame requires the duplicate's original key to be the very Region object of the
        // loaded dictionary, not an equal copy.
        assertSame(region, loaded.getKey(duplicate.getName()).getOriginalKey());
        assertSame("real", loaded.getKey("Income").getDataType());
        assertEquals(new VariableRange(0, Double.POSITIVE_INFINITY, true, false),
            ((NumericalDecisionKey)loaded.getKey("Income")).getBoundingRange());
        assertEquals(new TriadVariableRange("A", "F", true, true),
            ((NumericalDecisionKey)loaded.getKey("Grade")).getBoundingRange());
        CategoricalDecisionKey action = loaded.getDataDictionary().getResultKey();
        assertEquals("Approve it", action.getCategoryName("Approve"));

        // Each node is described by its text and its parent list, in breadth-first order, both
        // before saving and after loading. The two graphs hold different node objects, so they are
        // compared through these strings; equal lists mean the order and links survived.
        List<String> before = new ArrayList<String>();
        for (DecisionNode node : list(graph.getDecisionGraphTraversor().bft(true)))
        {
            before.add(node + " <- " + list(graph.getDecisionGraphTraversor().getParents(node, true)));
        }
        DecisionGraph loadedGraph = loaded.getInitialGraph();
        List<String> after = new ArrayList<String>();
        for (DecisionNode node : list(loadedGraph.getDecisionGraphTraversor().bft(true)))
        {
            after.add(node + " <- " + list(loadedGraph.getDecisionGraphTraversor().getParents(node, true)));
        }
        assertEquals(before, after);
        // The loaded graph must also validate without errors, as the original did before any
        // branches were added.
        assertFalse(loadedGraph.getGraphValidator().mark().hasErrors(loadedGraph.getStateNamePair()));
    }
}
