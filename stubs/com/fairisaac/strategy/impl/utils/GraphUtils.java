/*
 * Stand-in for the strategy-graph library that the decision-graph editor, its importers and
 * exporters use; it can't be had. Written from the callers.
 */
package com.fairisaac.strategy.impl.utils;

import com.fairisaac.strategy.api.graph.DecisionGraph;
import com.fairisaac.strategy.api.graph.DecisionGraphTraversal;
import com.fairisaac.strategy.api.graph.DecisionNode;
import com.fairisaac.visualization.customprefuse.FIDisplay;

import java.util.Iterator;

/** Facts about the graph a display shows. */
public final class GraphUtils
{
    private GraphUtils()
    {
    }

    /** A title and a text giving the shown graph's name, state and counts of nodes, results and links. */
    public static String[] getGraphInfo(FIDisplay display)
    {
        DecisionGraph graph = display.getGraph();
        if (graph == null)
        {
            return new String[] {"Graph Information", "No graph is shown."};
        }
        int nodes = 0;
        int results = 0;
        int links = 0;
        DecisionGraphTraversal traversal = graph.getDecisionGraphTraversor();
        for (Iterator<DecisionNode> it = traversal.bft(false); it.hasNext();)
        {
            DecisionNode node = it.next();
            nodes++;
            if (node.getDecisionResult() != null)
            {
                results++;
            }
            for (Iterator<DecisionNode> parents = traversal.getParents(node, false); parents.hasNext(); parents.next())
            {
                links++;
            }
        }
        String text = "Graph: " + graph.getName() + "\n"
            + "Representation: " + graph.getState().getRepresentation() + "\n"
            + "Levels: " + graph.getDecisionOrdering().getNumberOfVariables() + "\n"
            + "Nodes: " + nodes + " (" + results + " results)\n"
            + "Links: " + links;
        return new String[] {"Graph Information", text};
    }
}
