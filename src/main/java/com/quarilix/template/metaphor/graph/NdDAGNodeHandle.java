package com.quarilix.template.metaphor.graph;

/**
 * Names a node of a directed acyclic graph (a decision graph) by its path in the graph's
 * instance. The handle made without a path names the start node. Two handles of the same path
 * are equal, so handles may serve as map keys.
 */
public class NdDAGNodeHandle {

    private final String path;

    public NdDAGNodeHandle(String path) {
        this.path = path == null ? "" : path.trim();
    }

    /** The handle of the start node. */
    public NdDAGNodeHandle() {
        this("");
    }

    public String getId() {
        return path;
    }

    public boolean isStartNode() {
        return path.length() == 0;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof NdDAGNodeHandle && ((NdDAGNodeHandle) o).path.equals(path);
    }

    @Override
    public int hashCode() {
        return path.hashCode();
    }

    /** The path, as deserializePath reads it back. */
    @Override
    public String toString() {
        return path;
    }
}
