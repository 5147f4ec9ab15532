/*
 * Stand-in for the strategy-graph library that the decision-graph editor, its importers and
 * exporters use; it can't be had. Written from the callers.
 */
/*
 * A graph asked for under another state keeps the workspace's structure: re-ordering the levels by
 * the computed orderings, merging nodes and building exception graphs are analytics that would
 * outgrow their callers, so the state is kept with the graph and not acted on. A graph named by an
 * action holds the nodes from which a result of that action can be reached.
 */
package com.fairisaac.strategy.impl;

import com.fairisaac.strategy.api.DecisionGraphWorkspace;
import com.fairisaac.strategy.api.exception.GraphEditingException;
import com.fairisaac.strategy.api.graph.DataDictionary;
import com.fairisaac.strategy.api.graph.DecisionGraph;
import com.fairisaac.strategy.api.graph.DecisionGraphBuilder;
import com.fairisaac.strategy.api.graph.DecisionGraphState;
import com.fairisaac.strategy.api.graph.DecisionGraphTraversal;
import com.fairisaac.strategy.api.graph.DecisionGraphValidator;
import com.fairisaac.strategy.api.graph.DecisionKey;
import com.fairisaac.strategy.api.graph.DecisionKeyOrdering;
import com.fairisaac.strategy.api.graph.DecisionNode;
import com.fairisaac.strategy.api.graph.DecisionObjectsFactoryFacade;
import com.fairisaac.strategy.impl.graph.DAG;
import com.fairisaac.strategy.impl.graph.DefaultDecisionObjectsFactory;
import com.fairisaac.strategy.impl.utils.event.StrategyEventType;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/** A graph of a workspace: a view of the workspace's DAG under a name and a state. */
public class WorkspaceBackedDecisionGraph implements DecisionGraph
{
    private final DefaultEditableWorkspace workspace;
    private final String name;
    private final DecisionGraphState state;

    /**
     * @param state the state, or null for the workspace's initial state as it stands
     */
    public WorkspaceBackedDecisionGraph(DefaultEditableWorkspace workspace, String name, DecisionGraphState state)
    {
        this.workspace = workspace;
        this.name = name;
        this.state = state;
    }

    public String getName()
    {
        return name;
    }

    public DefaultEditableWorkspace getWorkspace()
    {
        return workspace;
    }

    public DAG getDAG()
    {
        return workspace.getDAG();
    }

    public DecisionGraphState getState()
    {
        return state != null ? state : workspace.getInitialState();
    }

    public boolean isEmpty()
    {
        return members().size() <= 1;
    }

    /** The nodes of this graph reachable from the root, breadth first. */
    private List<DecisionNode> members()
    {
        List<DecisionNode> all = getDAG().breadthFirst();
        if (DecisionGraphWorkspace.COMPLETE_GRAPH.equals(name))
        {
            return all;
        }
        List<DecisionNode> kept = new ArrayList<DecisionNode>();
        List<DecisionNode> results = new ArrayList<DecisionNode>();
        for (DecisionNode node : all)
        {
            if (node.getDecisionResult() != null && node.getDecisionResult().getName().equals(name))
            {
                results.add(node);
            }
        }
        for (DecisionNode node : all)
        {
            for (DecisionNode result : results)
            {
                if (getDAG().reaches(node, result))
                {
                    kept.add(node);
                    break;
                }
            }
        }
        if (kept.isEmpty())
        {
            kept.add(getDAG().getRoot());
        }
        return kept;
    }

    public DecisionGraphTraversal getDecisionGraphTraversor()
    {
        final List<DecisionNode> members = members();
        final Set<DecisionNode> memberSet = new LinkedHashSet<DecisionNode>(members);
        return new DecisionGraphTraversal()
        {
            public DecisionNode getRootNode()
            {
                return getDAG().getRoot();
            }

            public Iterator<DecisionNode> bft(boolean includeRoot)
            {
                List<DecisionNode> order = new ArrayList<DecisionNode>(members);
                if (!includeRoot)
                {
                    order.remove(getDAG().getRoot());
                }
                return order.iterator();
            }

            public Iterator<DecisionNode> getParents(DecisionNode node, boolean distinct)
            {
                List<DecisionNode> parents = getDAG().getParents(node);
                parents.retainAll(memberSet);
                return distinct ? new ArrayList<DecisionNode>(new LinkedHashSet<DecisionNode>(parents)).iterator()
                    : parents.iterator();
            }

            public Iterator<DecisionNode> getChildren(DecisionNode node)
            {
                List<DecisionNode> children = getDAG().getChildren(node);
                children.retainAll(memberSet);
                return children.iterator();
            }
        };
    }

    /** The state's ordering when it names keys, otherwise the workspace's levels under the state's type. */
    public DecisionKeyOrdering getDecisionOrdering()
    {
        DecisionKeyOrdering ordering = getState().getOrdering();
        if (ordering.getNumberOfVariables() > 0)
        {
            return ordering;
        }
        List<DecisionKey> levels = workspace.getLevelKeys();
        if (levels.isEmpty())
        {
            return ordering;
        }
        return new DecisionKeyOrdering(levels.toArray(new DecisionKey[levels.size()]), ordering.getOrderingType());
    }

    public DataDictionary getDataDictionary()
    {
        return workspace.getDataDictionary();
    }

    public DecisionGraphValidator getGraphValidator()
    {
        return () -> workspace.getValidator().mark(this);
    }

    public Object getStateNamePair()
    {
        return new AbstractMap.SimpleImmutableEntry<String,DecisionGraphState>(name, getState());
    }

    public DecisionObjectsFactoryFacade getDecisionObjectsFactory()
    {
        return new DefaultDecisionObjectsFactory();
    }

    /**
     * Edits the workspace's DAG, so every graph of the workspace sees the change.
     * @param undoable unused; edits aren't recorded for undo
     */
    public DecisionGraphBuilder getDecisionGraphBuilder(boolean undoable)
    {
        return new DecisionGraphBuilder()
        {
            public void addZombieNode(DecisionNode node) throws GraphEditingException
            {
                addZombieNode(node, true);
            }

            public void addZombieNode(DecisionNode node, boolean notify) throws GraphEditingException
            {
                checkKey(node);
                getDAG().add(node);
                if (notify)
                {
                    workspace.fire(StrategyEventType.GRAPH_CONTENT_MODIFIED, node);
                }
            }

            public void addNode(DecisionNode daughter, DecisionNode parent, boolean notify)
                throws GraphEditingException
            {
                if (parent == null || !getDAG().contains(parent))
                {
                    throw new GraphEditingException("The parent of " + daughter + " is not in the graph");
                }
                checkKey(daughter);
                try
                {
                    getDAG().link(parent, daughter);
                }
                catch (IllegalStateException ex)
                {
                    throw new GraphEditingException(ex.getMessage());
                }
                if (notify)
                {
                    workspace.fire(StrategyEventType.GRAPH_CONTENT_MODIFIED, daughter);
                }
            }

            public void addNewLevel(String keyName, int levelIndex) throws GraphEditingException
            {
                if (workspace.getKey(keyName) == null)
                {
                    throw new GraphEditingException("No decision key is named " + keyName);
                }
                workspace.addLevel(keyName, levelIndex);
            }
        };
    }

    private void checkKey(DecisionNode node) throws GraphEditingException
    {
        if (node == null || node.getDecisionKey() == null
            || workspace.getKey(node.getDecisionKey().getName()) != node.getDecisionKey())
        {
            throw new GraphEditingException("The key of " + node + " is not in the workspace's dictionary");
        }
    }

    @Override
    public String toString()
    {
        return name + " " + getState();
    }
}
