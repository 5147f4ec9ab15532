package com.quarilix.template.metaphor.decgraph;

/**
 * A block of node infos of a decision graph; the node at index i of the whole list has id i.
 */
public class NdDecGraphNodeBlockInfo {

    private final NdDecGraphNodeInfo[] nodes;
    private final int firstId;

    /** The count infos from start of the given infos; the first of them has id start. */
    public NdDecGraphNodeBlockInfo(NdDecGraphNodeInfo[] infos, int start, int count) {
        this.nodes = new NdDecGraphNodeInfo[Math.max(0, count)];
        System.arraycopy(infos, start, this.nodes, 0, this.nodes.length);
        this.firstId = start;
    }

    public NdDecGraphNodeInfo[] getNodes() {
        return nodes.clone();
    }

    public int getFirstId() {
        return firstId;
    }
}
