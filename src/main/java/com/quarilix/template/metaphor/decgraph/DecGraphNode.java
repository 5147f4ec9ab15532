package com.quarilix.template.metaphor.decgraph;

import com.quarilix.template.metaphor.graph.NdDAGNodeHandle;

/**
 * A node of a decision graph in the graph editor.
 */
public class DecGraphNode extends DecisionGraphNode {

    public DecGraphNode(NdDAGNodeHandle handle, String label) {
        super(handle, label);
    }
}
