package com.quarilix.devtools.dectree;

import com.quarilix.devtools.metaphor.NdMetaphorUtil;
import com.quarilix.devtools.rules.NdDevSimpleOptionsItem;
import com.quarilix.devtools.ui.MessageLog;
import com.quarilix.devtools.ui.MessageSink;
import com.quarilix.template.metaphor.NdMetaphorModelException;
import com.quarilix.template.metaphor.dectree.NdDecTreeModel;
import com.quarilix.template.metaphor.dectree.NdDecTreeNodeRenderingInfo;
import com.quarilix.template.metaphor.dectree.NdDecTreePath;
import com.quarilix.template.metaphor.dectree.NdDecTreePathNode;
import com.quarilix.util.NdBaseObject;
import com.quarilix.util.NdWrappedRuntimeException;

import java.awt.Color;
import java.awt.datatransfer.Transferable;

/**
 * An abstract view model, binding a decision tree to a view. To use this class,
 * subclass it and implement {@link #createNode} and {@link #setUpdating}.
 */
public abstract class NdAbstractDecTreeViewModel implements NdDecTreeViewModel
{
    /**
     * Set by initialize; every other operation expects it to be non-null.
     */
    private NdDecTreeModel model = null;
    /**
     * Replaced whenever a node is placed at the top, either by a rebuild or by an insert or paste
     * at the root.
     */
    private NdDecTreeViewNode rootNode;
    private MessageSink messageLog = null;
    private Color addColor;
    private Color deleteColor;
    private Color changeColor;

    private static final String BAD_RENDERING_INFO_MESSAGE = 
        "Bad rendering info in dectree model: Object[] is not preceded by node";

    private static Class missingArgumentExceptionClass;

    private static Class missingValueExceptionClass;

    static 
    {
        // Both lookups share one try, so if the first fails the second is skipped; either field
        // may stay null.
        try
        {
            missingArgumentExceptionClass = 
                Class.forName("com.quarilix.template.engine.NdMissingArgumentException");
        
        
            missingValueExceptionClass = 
                Class.forName("com.quarilix.template.engine.NdMissingValueException");
        }
        catch (Exception exc)
        {
            // Nothing to do
        }
    }

    /**
     * Creates a single node, given rendering information
     * @param info rendering information, retrieved from the model
     */
    @Override
    public abstract NdDecTreeViewNode createNode(NdDecTreeNodeRenderingInfo info);

    /**
     * Sets the message sink used to report errors.
     */
    @Override
    public void setRenderer(MessageSink log)
    {
        messageLog = log;
    }

    /**
     * Initializes this model: stores the decision tree model, reads the
     * visual difference colors from the options and builds the tree.
     * @param decTreeModel the decision tree model
     * @param optionsItem the options holding the visual difference colors
     */
    @Override
    public void setTreeModel(NdDecTreeModel decTreeModel, NdDevSimpleOptionsItem optionsItem)
    {
        this.model = decTreeModel;

        // The colors are read before the tree is built because buildTree applies them to nodes
        // that carry difference information.
        addColor = optionsItem.getColorOption("diffquery.color.add.background");
        deleteColor = optionsItem.getColorOption("diffquery.color.delete.background");
        changeColor = optionsItem.getColorOption("diffquery.color.change.background");

        refreshTree(decTreeModel);
    }

    /**
     * Gets the decision tree model
     */
    @Override
    public NdDecTreeModel getTreeModel()
    {
        return model;
    }

    /**
     * Adds a new link below the given node in the model and a child view node for it.
     */
    @Override
    public void insertNode(NdDecTreeViewNode node)
    {
        NdDecTreePath currentPath = new NdDecTreePath(node);
        try 
        {
            // The model is changed first, and the view is touched only if that succeeds; on an
            // error the view is left as it was.
            NdDecTreePath path = model.addNewLink(currentPath, null);
            node.addChild(createNode(model.getNodeRenderingInformation(path)));
        } 
        catch (NdMetaphorModelException exc)
        {
            reportError(currentPath, exc);
        }
    }


    /**
     * Inserts a new node right before the current one. The current subtree
     * will be moved down one level, below the new node.
     * @param node the node before which insertion will take place
     */
    @Override
    public void deleteNode(NdDecTreeViewNode node)
    {
        NdDecTreePath currentPath = new NdDecTreePath(node);
        try 
        {
            // The model places a new node at node's position and pushes node one level down; the
            // view below repeats those steps.
            NdDecTreePath path = model.insertNewNodeBefore(currentPath);

            NdDecTreeViewNode newNode = createNode(model.getNodeRenderingInformation(path));
            if (!node.isRootNode())
            {
                // The new node takes node's slot in its parent, or becomes the root when node was
                // the root.
                node.getParentNode().replaceChild(node, newNode);
            }
            else
            {
                rootNode = newNode;
            }
            newNode.addChild(node);

            // Built only after node has been re-parented, so the path reflects its new, deeper
            // position.
            NdDecTreePath nodePath = new NdDecTreePath(node);
            node.setRenderingInfo(model.getNodeRenderingInformation(nodePath));
        } 
        catch (NdMetaphorModelException exc)
        {
            reportError(currentPath, exc);
        }
    }

    /**
     * Deletes the node's subtree from the model and removes the node from its parent.
     *
     * @param node the node to be deleted
     */
    @Override
    public void deleteSubtree(NdDecTreeViewNode node)
    {
        // Captured before the delete. A root has no parent, so for a root only the model changes.
        NdDecTreeViewNode parent = node.getParentNode();

        NdDecTreePath currentPath = new NdDecTreePath(node);
        try 
        {
            model.deleteSubtree(currentPath);
            if (parent != null)
            {
                parent.removeChild(node);
                NdDecTreePath parentPath = new NdDecTreePath(parent);
                // The parent is re-rendered because its set of children changed.
                parent.setRenderingInfo(model.getNodeRenderingInformation(parentPath));
            }
        } 
        catch (NdMetaphorModelException exc)
        {
            reportError(currentPath, exc);
        }
    }

    /**
     * Deletes a single node from the model, if it may be removed, and rebuilds the whole tree.
     */
    @Override
    public void copyNode(NdDecTreeViewNode node)
    {
        // A root passes this check only when it has exactly one child; otherwise nothing happens.
        if (!isRemovable(node, false))
        {
            return;
        }
        NdDecTreePath currentPath = new NdDecTreePath(node);
        try 
        {
            model.deleteNode(currentPath);
            // The whole view is rebuilt rather than patched.
            refreshTree(model);
        } 
        catch (NdMetaphorModelException exc)
        {
            reportError(currentPath, exc);
        }
    }
    
    /**
     * Pastes a subtree from a transferable at the given node and returns the resulting path.
     */
    @Override
    public NdDecTreePath pathFromTransfer(Transferable t, NdDecTreeViewNode node)
    {
        NdDecTreePath currentPath = new NdDecTreePath(node);
        // Returned unchanged if the paste throws.
        NdDecTreePath resultPath = currentPath;
        try 
        {
            resultPath = model.pasteSubtreeFromTransferable(t, currentPath);
            // A null result means nothing was pasted, and the view stays as it is.
            if (resultPath != null
                && node != null)
            {
                // Element 0 holds the pasted node's own info; an optional element 1 holds its
                // children in buildTree's layout.
                Object[] renderingInformation = model.getSubtreeRenderingInformation(resultPath);
    
                NdDecTreeViewNode newNode = createNode((NdDecTreeNodeRenderingInfo) renderingInformation[0]);
                NdDecTreeViewNode newNodeParent = node;
    
                // A result equal to the current path means the pasted subtree took node's place.
                // Otherwise it is added as a child of node at the result's leaf index.
                if (resultPath.equals(currentPath))
                {
                    if (!node.isRootNode())
                    {
                        node.getParentNode().replaceChild(node, newNode);
                    }
                    else
                    {
                        rootNode = newNode;
                    }
                }
                else
                {
                    node.insertChild(newNode, resultPath.getLeafIndex());
                }

                if (renderingInformation.length > 1)
                {
                    buildTree(newNode, (Object[]) renderingInformation[1]);
                }
            }
        } 
        catch (NdMetaphorModelException exc)
        {
            reportError(currentPath, exc);
        }
        return resultPath;

    }

    /**
     * Reloads a node's subtree from the model. For a node without a parent,
     * the whole tree is rebuilt.
     */
    @Override
    public void updateNode(NdDecTreeViewNode node)
    {
        NdDecTreeViewNode parent = node.getParentNode();

        NdDecTreePath currentPath = new NdDecTreePath(node);
        try 
        {
            if (parent != null)
            {
                // Uses the same layout as a paste: node info first, then an optional children
                // array.
                Object[] renderingInformation = model.getSubtreeRenderingInformation(currentPath);

                NdDecTreeViewNode newNode = createNode((NdDecTreeNodeRenderingInfo) renderingInformation[0]);
                parent.replaceChild(node, newNode);

                if (renderingInformation.length > 1)
                {
                    buildTree(newNode, (Object[]) renderingInformation[1]);
                }
            }
            else
            {
                refreshTree(model);
            }
        } 
        catch (NdMetaphorModelException exc)
        {
            reportError(currentPath, exc);
        }
    }

    /**
     * Checks whether a node is editable: a node is editable unless it is an action node.
     */
    @Override
    public boolean canAddNode(NdDecTreeViewNode node)
    {
        NdDecTreePath path = new NdDecTreePath(node);
        return !model.isActionNode(path);
    }

    /**
     * Checks whether a node's subtree can be copied. Any subtree can be copied.
     */
    @Override
    public boolean canCopyNode(NdDecTreeViewNode node)
    {
        return true;
    }

    /**
     * Checks whether a node can be deleted. Any node can be deleted.
     */
    @Override
    public boolean canDeleteNode(NdDecTreeViewNode node)
    {
        // this is irrespective of whether the node is root.
        return true;
    }

    /**
     * Can this node be pasted?
     */
    @Override
    public boolean canPasteNode(NdDecTreeViewNode node)
    {
        return isRemovable(node, false);
    }

    /**
     * Can this node be cut?
     */
    @Override
    public boolean canCutNode(NdDecTreeViewNode node)
    {
        return isRemovable(node, true);
    }

    @Override
    public NdDecTreePathNode getTreeRootNode()
    {
        return rootNode;
    }
    
    private boolean isRemovable(NdDecTreeViewNode node, boolean forCut)
    {
        if (forCut)
        {
            // Cutting never allows the root.
            return (!node.isRootNode());
        }
        else
        {
            // the root is only allowed if it has exactly one child
            return (!node.isRootNode()) || (node.getChildCount() == 1);
        }
    }

    private void refreshTree(NdDecTreeModel model)
    {
        try 
        {
            // A null parent makes the top-level node the root. The parameter shadows the field,
            // and the model passed in is the one read.
            buildTree(null, model.getFullTreeRenderingInformation());
        } 
        catch (NdMetaphorModelException exc)
        {
            reportError(null, exc);
        }
    }
    
    private Color colorForDiff(int diffType)
    {
        // 0 maps to the add color, 1 to delete, and 2 or 3 to change; any other value gives null.
        Color color = null;
        if (diffType == 0)
        {
            color = addColor;
        }
        else if (diffType == 1)
        {
            color = deleteColor;
        }
        else if (diffType == 3
                || diffType == 2)
        {
            color = changeColor;
        }
        return color;
    }
    
    private int fontStyleForDiff(int diffType)
    {
        return NdMetaphorUtil.getVisualDiffFontStyle(diffType);
    }
    
    /**
     * renderingInformation is a flat array in which each node info may be followed by an Object[]
     * holding that node's children in the same layout. For example, [A, [B, C], D] makes B and C
     * children of A, and makes A and D children of parentNode.
     */
    private void buildTree(NdDecTreeViewNode parentNode, Object[] renderingInformation)
    {
        NdDecTreeViewNode previousNode = null;
        for (int i = 0; i < renderingInformation.length; i++)
        {
            // Entries that are neither a node info nor an Object[] are skipped.
            if (renderingInformation[i] instanceof NdDecTreeNodeRenderingInfo)
            {
                NdDecTreeNodeRenderingInfo renderingInfo = (NdDecTreeNodeRenderingInfo) renderingInformation[i];

                previousNode = createNode(renderingInfo);
                // -1 means no difference, so no diff styling is applied; the link type below
                // follows the same rule.
                if (renderingInfo.getDiffNodeType() != -1)
                {
                    previousNode.setBackgroundColor(colorForDiff(renderingInfo.getDiffNodeType()));
                    previousNode.setPriority(fontStyleForDiff(renderingInfo.getDiffNodeType()));
                }
                if (renderingInfo.getDiffLinkType() != -1)
                {
                    previousNode.setForegroundColor(colorForDiff(renderingInfo.getDiffLinkType()));
                    previousNode.setRank(fontStyleForDiff(renderingInfo.getDiffLinkType()));
                }

                // At the top level each node info overwrites rootNode, so with several top-level
                // entries the last one wins.
                if (parentNode == null)
                {
                    rootNode = previousNode;
                }
                else
                {
                    parentNode.addChild(previousNode);
                }

                // A node with a rendering error is still added, and the error is reported against
                // its path.
                NdMetaphorModelException exc = renderingInfo.getException();
                if (exc != null)
                {
                    reportError(new NdDecTreePath(previousNode), exc);
                }
            }
            else if (renderingInformation[i] instanceof Object[])
            {
                // A child array needs a preceding node to attach to.
                if (previousNode == null)
                {
                    // cannot happen if the model is OK
                    reportError(null, new NdMetaphorModelException(BAD_RENDERING_INFO_MESSAGE));
                }
                else
                {
                    buildTree(previousNode, (Object[]) renderingInformation[i]);
                }
            }
        }
    }

    /**
     * Reports the exception to the message sink, unless it wraps a missing argument
     * or missing value exception. Returns whether it was reported.
     */
    private boolean reportError(NdDecTreePath currentPath, Exception exc)
    {
        // Only wrapped exceptions are inspected; their cause is matched against the
        // missing-argument and missing-value classes.
        if (exc instanceof NdWrappedRuntimeException) 
        {
            Throwable cause = ((NdWrappedRuntimeException) exc).getSourceThrowable();
            // missing argument and missing value exceptions are ignored
            if ( NdBaseObject.isAssignableFrom(missingArgumentExceptionClass, cause.getClass()) ||
                    NdBaseObject.isAssignableFrom(missingValueExceptionClass, cause.getClass()) )
            {
                return false;
            }
        }

        // Without a sink from setRenderer, a MessageLog is created on the first reported error and
        // kept.
        if (messageLog == null)
        {
            messageLog = new MessageLog();
        }
        messageLog.addMessage(this, 2, currentPath, exc);
        return true;
    }

    @Override
    public void reset() {}

    public abstract void setUpdating(boolean value);
}
