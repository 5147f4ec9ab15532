/*
 * Contract for one node of a decision-tree view: colors, priority and rank, rendering info,
 * labels, exception state, and links to its parent and children. In NdDefaultDecTreeViewNode the
 * parent sets each child's parent link and index when the child is added, inserted or replaced.
 * That index stays valid only while the parent keeps renumbering its siblings.
 */
package com.quarilix.devtools.dectree;

import com.quarilix.template.metaphor.dectree.NdDecTreeNodeRenderingInfo;
import com.quarilix.template.metaphor.dectree.NdDecTreePathNode;

import java.awt.Color;

/**
 * A node of a decision tree view.
 */
public interface NdDecTreeViewNode extends NdDecTreePathNode 
{
    public void setBackgroundColor(Color color);
    public void setForegroundColor(Color color);
    public Color getBackgroundColor();
    public Color getForegroundColor();
    public Color getSaturatedColor();
    public void setPriority(int priority);
    /**
     * Priority and rank come back boxed; in the default node they are null until set.
     */
    public Integer getPriority();
    public void setRank(int rank);
    public Integer getRank();
    public void setRenderingInfo(NdDecTreeNodeRenderingInfo newInfo);
    public NdDecTreeNodeRenderingInfo getRenderingInfo();

    public void addChild(NdDecTreeViewNode childNode);
    public void insertChild(NdDecTreeViewNode childNode, int index);
    public void replaceChild(NdDecTreeViewNode oldChild, NdDecTreeViewNode newChild);
    
    public void removeChild(NdDecTreeViewNode child);
    
    /**
     * NdDefaultDecTreeViewNode leaves these hooks empty, and its own add and remove methods never
     * call them.
     */
    public void onChildAdded(NdDecTreeViewNode child);
    public void onChildRemoved(NdDecTreeViewNode child);
    public boolean hasException();
    public String getExceptionMessage();
    public void setParentNode(NdDecTreeViewNode parentNode);
    public void setIndexInParentNode(int index);
    public NdDecTreeViewNode getParentNode();
    public int getChildCount();
    public NdDecTreeViewNode[] getChildNodes();
    public NdDecTreePathNode getParentTreePathNode();
    public int getIndexInParentNode();
    public NdDecTreePathNode getChildNodeAt(int index);
    public boolean isRootNode();
    public boolean isLeaf();
    public String getNodeLabel();
    public String getIncomingLinkLabel();
}
