/*
 * Event reporting a change to one view node, tagged NODE_CHANGED or NODE_MOVED.
 */
package com.quarilix.devtools.dectree;

import java.util.EventObject;

public class NdDecTreeViewEvent extends EventObject
{
    public final static int NODE_CHANGED = 1;
    public final static int NODE_MOVED = 2;
    
    private NdDecTreeViewNode node = null;
    private NdDecTreeViewNode previousNode = null;
    /**
     * Starts at 0, which matches neither constant, but the constructor always overwrites it with
     * the caller's value.
     */
    private int id = 0;
    
    /**
     * This is the only public constructor, so events built outside this class always carry a null
     * previous node.
     */
    public NdDecTreeViewEvent(Object source, int id, NdDecTreeViewNode node)
    {
        this(source, id, node, null);
    }
    
    private NdDecTreeViewEvent(Object source, int id, NdDecTreeViewNode node,
        NdDecTreeViewNode previousNode)
    {
        super(source);
        this.id = id;
        this.node = node;
        this.previousNode = previousNode;
    }
    
    public int getId() { return id;}
    public NdDecTreeViewNode getNode() { return node;}
    public NdDecTreeViewNode getPreviousNode() { return previousNode;}
    
    @Override
    public String toString()
    {
        // Null nodes print as "null", and getSource cannot be null because EventObject rejects a
        // null source.
        String nodeLabel = node == null ? "null" : node.getNodeLabel(); 
        String previousNodeLabel = previousNode == null ? "null" : 
            previousNode.getNodeLabel();
        return "TreeEvent[source=" + getSource().toString() + ", id=" + id +
            ", _node=" + nodeLabel +", previousNode=" + previousNodeLabel + "]";      
    }
}
