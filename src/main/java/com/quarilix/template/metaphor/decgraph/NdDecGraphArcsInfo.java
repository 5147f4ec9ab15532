package com.quarilix.template.metaphor.decgraph;

/**
 * A block of arcs of a decision graph, each a pair of node ids (predecessor, successor) given as
 * decimal text; id 0 is the start node.
 */
public class NdDecGraphArcsInfo {

    private final String[][] arcs;

    /** The count arcs from start of the given arcs. */
    public NdDecGraphArcsInfo(String[][] arcs, int start, int count) {
        this.arcs = new String[count][];
        System.arraycopy(arcs, start, this.arcs, 0, count);
    }

    public String[][] getArcs() {
        return arcs.clone();
    }
}
