/*
 * Default tree node for the decision-tree view. Children are kept in a Vector, and each child
 * stores its parent and position; later siblings are renumbered after inserts and removals. Node
 * and link labels are read lazily from the rendering info and cached until new info is set, and
 * computing the node label also parses the node index from it. Colors, priority and rank are
 * stored values, with the saturated color derived from the foreground color.
 */
package com.quarilix.devtools.dectree;

import com.quarilix.template.metaphor.dectree.NdDecTreeNodeRenderingInfo;
import com.quarilix.template.metaphor.dectree.NdDecTreePathNode;
import com.quarilix.ui.util.NdUtil;

import java.awt.Color;
import java.util.Vector;

public class NdDefaultDecTreeViewNode implements NdDecTreeViewNode
{
    /**
     * Returned as the label whenever none can be resolved, whether the rendering info is null or
     * yields no label.
     */
    private static final String NULL_RENDERING_INFO_MESSAGE = "Internal Error: null rendering info in node";
    
    private NdDecTreeNodeRenderingInfo renderingInfo;
    private Vector children = new Vector(); // a Vector of NdDecTreeViewNode
    private NdDecTreeViewNode parentNode = null;
    /**
     * Stays -1 until a parent attaches this node.
     */
    private int indexInParent = -1;
    private String incomingLinkLabel;
    private String label;
    /**
     * Set only by resolveLabel, so it is 0 until a label has been computed.
     */
    private int nodeIndex;
    
    private Color backgroundColor;
    private Color foregroundColor;
    private Color saturatedColor;
    private Integer rank;
    private Integer priority;
    
    public NdDefaultDecTreeViewNode(NdDecTreeNodeRenderingInfo renderingInfo)
    {
        setRenderingInfo(renderingInfo);
    }
        
    public void setRenderingInfo(NdDecTreeNodeRenderingInfo renderingInfo)
    {
        this.renderingInfo = renderingInfo;
        // Null marks a label as not yet computed, so the next getter reads it from the new info.
        // nodeIndex is not reset here and keeps its old value until getNodeLabel runs again.
        incomingLinkLabel = null; // force computation of label if needed
        label = null; // force computation of label if needed
    }
    
    public NdDecTreeNodeRenderingInfo getRenderingInfo()
    {
        return renderingInfo;
    }   
       
    public void addChild(NdDecTreeViewNode childNode)
    {
        if (childNode != null)
        {
            children.addElement(childNode);
            childNode.setParentNode(this);
            // The child is appended last, so its index is the new size minus one; the third child
            // gets 2.
            childNode.setIndexInParentNode(children.size() - 1);
        }
    }
    
    public void insertChild(NdDecTreeViewNode childNode, int index)
    {
        if (childNode != null)
        {
            children.insertElementAt(childNode, index);
            childNode.setParentNode(this);
            int length = children.size();
            // Every child from the insertion point on shifts by one and gets its new position. For
            // example, inserting X at 1 into [A, B, C] gives [A, X, B, C] and sets X=1, B=2, C=3.
            for (int i = index; i < length; i++)
                ((NdDecTreeViewNode)children.elementAt(i)).setIndexInParentNode(i); 
        }
    }

    @Override
    public void replaceChild(NdDecTreeViewNode oldChild, NdDecTreeViewNode newChild)
    {
        if (oldChild != null)
        {
            // The slot comes from the old child's stored index, so that index must be current; the
            // new child takes over the same slot.
            int oldChildIndex = oldChild.getIndexInParentNode();
            children.setElementAt(newChild, oldChildIndex);
            newChild.setParentNode(this);
            newChild.setIndexInParentNode(oldChildIndex);
        }        
    }
    
    @Override
    public void removeChild(NdDecTreeViewNode child)
    {
        // Uses the child's stored index instead of searching, then pulls later siblings down by
        // one. For example, removing B from [A, B, C] leaves [A, C] with C renumbered to 1.
        int startingIndex = child.getIndexInParentNode();
        children.removeElementAt(startingIndex);
        int length = children.size();
        for (int i = startingIndex; i < length; i++)
            ((NdDecTreeViewNode)children.elementAt(i)).setIndexInParentNode(i);
    }

    public void onChildAdded(NdDecTreeViewNode child)
    {
        // A no-op in the default version
    }
    
    public void onChildRemoved(NdDecTreeViewNode child)
    {
        // A no-op in the default version
    }    
    
    @Override
    public boolean hasException()
    {
        return renderingInfo.getException() != null;
    }
    
    public String getExceptionMessage()
    {
        Exception exception = renderingInfo.getException();
        // With no exception this returns an empty string, not null.
        return exception == null ? "" : exception.getMessage();
    }

    @Override
    public void setParentNode(NdDecTreeViewNode parentNode)
    {
        this.parentNode = parentNode;
    }

    @Override
    public void setIndexInParentNode(int indexInParentNode)
    {
        indexInParent = indexInParentNode;
    }

    @Override
    public NdDecTreeViewNode getParentNode()
    {
        return parentNode;
    }

    public int getChildCount()
    {
        return children.size();
    }
    
    public NdDecTreeViewNode[] getChildNodes()
    {
        // Returns a new array on each call, so callers can keep it while children change; the
        // nodes inside are shared.
        NdDecTreeViewNode[] childnodes = new NdDecTreeViewNode[children.size()];
        children.copyInto(childnodes);
        return childnodes;
    }
    
    @Override
    public NdDecTreePathNode getParentTreePathNode()
    {
        return getParentNode();
    }

    @Override
    public int getIndexInParentNode()
    {
        return indexInParent;
    }

    @Override
    public NdDecTreePathNode getChildNodeAt(int index)
    {
        // An index at or past the end gives null, while a negative index makes Vector throw
        // ArrayIndexOutOfBoundsException.
        if (index < children.size())
            return (NdDecTreeViewNode)children.elementAt(index);
        return null;
    }

    @Override
    public boolean isRootNode()
    {
        return parentNode == null;
    }

    @Override
    public boolean isLeaf()
    {
        return children.size() == 0;
    }

    public boolean isActionNode()
    {
        return renderingInfo.isActionNode();
    }
    
    public String getNodeLabel()
    {
        String nodeLabel = resolveLabel();
        // This getter must run at least once for getNodeIndex to reflect the current label.
        return nodeLabel == null ? NULL_RENDERING_INFO_MESSAGE : nodeLabel;
    }
    
    public String getDisplayLabel()
    {
        return getNodeLabel();
    }
    
    public String getTooltipLabel()
    {
        return getNodeLabel();
    }

    public int getNodeIndex() { return nodeIndex; }
    
    @Override
    public String getIncomingLinkLabel()
    {
        String label = resolveIncomingLinkLabel();
        return label == null ? NULL_RENDERING_INFO_MESSAGE : label;
    }
    
    public String getIncomingLinkText()
    {
        return getIncomingLinkLabel();
    }

    private String resolveLabel()
    {
        // A null label is recomputed on every call, so with null rendering info this branch runs
        // each time.
        if (label == null)
        {
            if (renderingInfo != null)
            {
                String temp = renderingInfo.getLabel();
                // An action node with a missing or empty label falls back to its actions label.
                if (renderingInfo.isActionNode() && (temp == null || temp.length() == 0))
                    label = renderingInfo.getActionsLabel();
                else
                    label = temp;
            }
            // the node index is the numeric suffix following the "_node" prefix of the label
            if (label == null)
                nodeIndex = 0;
            else
            {
                try
                {
                    // The first five characters are skipped without being checked. "_node12" gives
                    // 12, "root" makes substring throw, and "_nodeX" fails to parse; the last two
                    // both give 0.
                    nodeIndex = Integer.parseInt(label.substring("_node".length()), 10);
                }
                catch (NumberFormatException | StringIndexOutOfBoundsException exc)
                {
                    nodeIndex = 0;   
                }
            }
        }
        return label;
    }
    
    private String resolveIncomingLinkLabel()
    {
        // Cached like the node label, so a null result is fetched again on the next call.
        if (incomingLinkLabel == null && renderingInfo != null)
            incomingLinkLabel = renderingInfo.getIncomingLinkLabel();        
        return incomingLinkLabel;
    }

    public boolean isHighlighted()
    {
        return false;
    }
    
    public String[] getTooltips()
    {
        return new String[0]; 
    }

    public String[] getActionNames()
    {
        return new String[0]; 
    }

    @Override
    public void setForegroundColor(Color foregroundColor)
    {
        this.foregroundColor = foregroundColor;
        // The saturated color is recomputed on every foreground change and has no setter of its
        // own, so the two stay in step.
        this.saturatedColor = NdUtil.getFullySaturatedColor(foregroundColor);
    }

    @Override
    public void setBackgroundColor(Color backgroundColor)
    {
        this.backgroundColor = backgroundColor;
    }

    @Override
    public Color getForegroundColor()
    {
        return foregroundColor;
    }

    @Override
    public Color getSaturatedColor()
    {
        return saturatedColor;
    }
    
    @Override
    public Color getBackgroundColor()
    {
        return backgroundColor;
    }

    @Override
    public void setPriority(int priority)
    {
        this.priority = new Integer(priority);
    }
    
    @Override
    public Integer getPriority()
    {
        return priority;
    }

    @Override
    public void setRank(int rank)
    {
        this.rank = new Integer(rank);
    }

    @Override
    public Integer getRank()
    {
        return rank;
    }
}
