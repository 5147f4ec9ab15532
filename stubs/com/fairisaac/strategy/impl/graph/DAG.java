/*
 * Stand-in for the strategy-graph library that the decision-graph editor, its importers and
 * exporters use; it can't be had. Written from the callers.
 */
package com.fairisaac.strategy.impl.graph;

import com.fairisaac.strategy.api.graph.DecisionNode;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.IdentityHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * A directed acyclic graph of decision nodes with one root. Nodes are numbered in the order they
 * were added, the root being 0; a link that would close a cycle is refused.
 */
public class DAG
{
    /** Where a node sits in the graph. */
    public static class MapEntry
    {
        public final int nodeIndex;
        public final DecisionNode node;

        MapEntry(int nodeIndex, DecisionNode node)
        {
            this.nodeIndex = nodeIndex;
            this.node = node;
        }
    }

    private final List<MapEntry> entries = new ArrayList<MapEntry>();
    private final Map<DecisionNode,MapEntry> byNode = new IdentityHashMap<DecisionNode,MapEntry>();
    private final List<List<DecisionNode>> children = new ArrayList<List<DecisionNode>>();
    private final List<List<DecisionNode>> parents = new ArrayList<List<DecisionNode>>();
    private final List<DecisionNode[]> links = new ArrayList<DecisionNode[]>();

    public DAG(DecisionNode root)
    {
        add(root);
    }

    public DecisionNode getRoot()
    {
        return entries.get(0).node;
    }

    public int size()
    {
        return entries.size();
    }

    public MapEntry getEntry(DecisionNode node)
    {
        return byNode.get(node);
    }

    public boolean contains(DecisionNode node)
    {
        return byNode.containsKey(node);
    }

    /** Adds a node without links; a node already held keeps its entry. */
    public MapEntry add(DecisionNode node)
    {
        MapEntry entry = byNode.get(node);
        if (entry == null)
        {
            entry = new MapEntry(entries.size(), node);
            entries.add(entry);
            byNode.put(node, entry);
            children.add(new ArrayList<DecisionNode>());
            parents.add(new ArrayList<DecisionNode>());
        }
        return entry;
    }

    /**
     * Links child below parent, adding either when missing.
     * @throws IllegalStateException when the link would close a cycle or point at the root
     */
    public void link(DecisionNode parent, DecisionNode child)
    {
        if (child == getRoot())
        {
            throw new IllegalStateException("The root can't be linked below another node");
        }
        if (parent == child || (contains(child) && reaches(child, parent)))
        {
            throw new IllegalStateException("Linking " + child + " below " + parent + " closes a cycle");
        }
        MapEntry p = add(parent);
        MapEntry c = add(child);
        children.get(p.nodeIndex).add(child);
        parents.get(c.nodeIndex).add(parent);
        links.add(new DecisionNode[] {parent, child});
    }

    /** Removes the link between parent and child, if there is one. */
    public void unlink(DecisionNode parent, DecisionNode child)
    {
        MapEntry p = byNode.get(parent);
        MapEntry c = byNode.get(child);
        if (p != null && c != null)
        {
            children.get(p.nodeIndex).remove(child);
            parents.get(c.nodeIndex).remove(parent);
            for (int ii = 0; ii < links.size(); ii++)
            {
                if (links.get(ii)[0] == parent && links.get(ii)[1] == child)
                {
                    links.remove(ii);
                    break;
                }
            }
        }
    }

    /** Every link as {parent, child}, in the order the links were made. */
    public List<DecisionNode[]> getLinks()
    {
        List<DecisionNode[]> copy = new ArrayList<DecisionNode[]>();
        for (DecisionNode[] link : links)
        {
            copy.add(link.clone());
        }
        return copy;
    }

    public List<DecisionNode> getChildren(DecisionNode node)
    {
        MapEntry entry = byNode.get(node);
        return entry == null ? new ArrayList<DecisionNode>() : new ArrayList<DecisionNode>(children.get(entry.nodeIndex));
    }

    public List<DecisionNode> getParents(DecisionNode node)
    {
        MapEntry entry = byNode.get(node);
        return entry == null ? new ArrayList<DecisionNode>() : new ArrayList<DecisionNode>(parents.get(entry.nodeIndex));
    }

    /** Every node in the order added, linked or not. */
    public List<DecisionNode> getNodes()
    {
        List<DecisionNode> nodes = new ArrayList<DecisionNode>();
        for (MapEntry entry : entries)
        {
            nodes.add(entry.node);
        }
        return nodes;
    }

    /** The nodes reachable from the root in breadth-first order, each once. */
    public List<DecisionNode> breadthFirst()
    {
        Set<DecisionNode> seen = new LinkedHashSet<DecisionNode>();
        Deque<DecisionNode> queue = new ArrayDeque<DecisionNode>();
        queue.add(getRoot());
        seen.add(getRoot());
        while (!queue.isEmpty())
        {
            for (DecisionNode child : children.get(byNode.get(queue.poll()).nodeIndex))
            {
                if (seen.add(child))
                {
                    queue.add(child);
                }
            }
        }
        return new ArrayList<DecisionNode>(seen);
    }

    /** True when a path leads from one node to the other (a node reaches itself). */
    public boolean reaches(DecisionNode from, DecisionNode to)
    {
        Set<DecisionNode> seen = new LinkedHashSet<DecisionNode>();
        Deque<DecisionNode> stack = new ArrayDeque<DecisionNode>();
        stack.push(from);
        while (!stack.isEmpty())
        {
            DecisionNode node = stack.pop();
            if (node == to)
            {
                return true;
            }
            MapEntry entry = byNode.get(node);
            if (entry != null && seen.add(node))
            {
                for (DecisionNode child : children.get(entry.nodeIndex))
                {
                    stack.push(child);
                }
            }
        }
        return false;
    }
}
