/*
 * Receives a FlowNodeEvent when a node is added, removed, moved or resized.
 */
package com.quarilix.devtools.flow;

public interface FlowNodeListener {
    public void onNodeAdded (FlowNodeEvent fne);
    public void onNodeRemoved (FlowNodeEvent fne);
    public void onNodeMoved(FlowNodeEvent fne);
    public void onNodeResized(FlowNodeEvent fne);
}
