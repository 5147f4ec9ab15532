package com.quarilix.template.metaphor.decgraph;

import com.quarilix.template.metaphor.graph.NdDAGNodeHandle;

/**
 * A node of a decision graph, as commands that act on the selected node get it: its handle and
 * its label.
 */
public class DecisionGraphNode {

    private final NdDAGNodeHandle handle;
    private final String label;

    public DecisionGraphNode(NdDAGNodeHandle handle, String label) {
        this.handle = handle;
        this.label = label;
    }

    public NdDAGNodeHandle getHandle() {
        return handle;
    }

    public String getLabel() {
        return label;
    }
}
