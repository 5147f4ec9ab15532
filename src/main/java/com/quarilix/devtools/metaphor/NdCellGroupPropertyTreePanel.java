/*
 * Shows a tree of cell groups and properties rooted at a given node, with an icon chosen from each
 * node's descriptor. buildTree creates the JTree, its model, renderer, selection model and scroll
 * pane. It runs in the constructor when renderOnConstruction is true; otherwise the caller invokes
 * it, and the selection mode must be chosen before that. addNode appends children under a parent
 * and, for nodes not yet loaded, adds a placeholder child so the node can be expanded later. Node
 * user objects must be NdUserObject instances, and the renderer reads the wrapped descriptor to
 * pick an icon.
 */
package com.quarilix.devtools.metaphor;

import com.quarilix.devtools.rules.NdDevImage;
import com.quarilix.template.metaphor.NdMetaphorEntityPickerCellGroupNodeDescriptor;
import com.quarilix.template.metaphor.NdMetaphorEntityPickerPropertyNodeDescriptor;
import com.quarilix.test.NdAssert;

import java.awt.Component;
import java.awt.Image;
import java.awt.LayoutManager;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.DefaultTreeSelectionModel;
import javax.swing.tree.TreePath;

/**
 * A specialized panel for visualizing nested Cell Group structures.
 */
public class NdCellGroupPropertyTreePanel
		extends JPanel
{
	/**
	 * The layout manager goes to JPanel. With renderOnConstruction true the tree is built at once,
	 * which fixes the selection mode at its default.
	 */
	public NdCellGroupPropertyTreePanel(NdDynamicTreeNode node, LayoutManager manager, boolean renderOnConstruction)
	{
		super(manager);

		rootNode = node;
		this.renderOnConstruction = renderOnConstruction;
		if (renderOnConstruction)
		{
			buildTree();
		}

	}

	//-------------------------------------------------------------------------------
	public NdCellGroupPropertyTreePanel(NdDynamicTreeNode node, boolean renderOnConstruction)
	{
		// Uses the default JPanel layout; otherwise behaves like the three-argument constructor.
		rootNode = node;
		this.renderOnConstruction = renderOnConstruction;
		if (renderOnConstruction)
		{
			buildTree();
		}
	}

	//-------------------------------------------------------------------------------
	public NdCellGroupPropertyTreePanel(NdDynamicTreeNode node, LayoutManager manager)
	{
		this(node, manager, false);
	}

	//-------------------------------------------------------------------------------
	/**
	 * Method available to subclasses that aids in proper disposition of the
	 * tree.
	 */
	public void dispose()
	{
		rootNode = null;
	}

	//-------------------------------------------------------------------------------
	/**
	 * Method supplied to help refresh the tree when necessary.
	 */
	public void refreshTree()
	{
		// Needs buildTree first, because tree is null until then.
		tree.repaint();
	}

	//-------------------------------------------------------------------------------
	public NdDynamicTreeNode getRootNode()
	{
		return rootNode;
	}

	//-------------------------------------------------------------------------------
	public void buildTree()
	{
		// Each call replaces tree and scrollPane with new ones over the same root node.
		tree = new JTree();
		tree.setRootVisible(true);
		tree.setShowsRootHandles(true);
		TreeIconRenderer renderer = new TreeIconRenderer();
		tree.setCellRenderer(renderer);
		tree.setModel(new DefaultTreeModel(rootNode));
		DefaultTreeSelectionModel m = new DefaultTreeSelectionModel();
		m.setSelectionMode(DefaultTreeSelectionModel.SINGLE_TREE_SELECTION);
		// This call sets the mode that takes effect, so the tree uses selectionMode, which is
		// discontiguous unless it was set earlier.
		m.setSelectionMode(selectionMode);
		tree.setSelectionModel(m);
		tree.setEditable(false);
		scrollPane = new JScrollPane(tree);
	}

	//-------------------------------------------------------------------------------
	public JTree getTree()
	{
		return tree;
	}

	//-------------------------------------------------------------------------------
	public boolean isRenderOnConstruction()
	{
		return renderOnConstruction;
	}

	//-------------------------------------------------------------------------------
	public void setRenderOnConstruction(boolean renderOnConstruction)
	{
		this.renderOnConstruction = renderOnConstruction;
	}

	//-------------------------------------------------------------------------------
protected boolean isTreePathEditable(TreePath path, NdDynamicTreeNode node)
{
	return false;
}

 //-------------------------------------------------------------------------------
protected boolean buildOnConstruction()
{
	return false;
}

/***Renders tree nodes with icons chosen by node kind***/
    private class TreeIconRenderer extends DefaultTreeCellRenderer
    {
	    public TreeIconRenderer()
        {
        }

	//-------------------------------------------------------------------------------
        public Component getTreeCellRendererComponent(JTree tree, Object value,
	        boolean sel, boolean expanded, boolean leaf, int row, boolean hasFocus)
        {
		    // Stored before the super call because DefaultTreeCellRenderer asks for getLeafIcon,
		    // getOpenIcon or getClosedIcon while it configures itself, and those methods resolve
		    // icons from this value.
		    this.value = value;
		    return super.getTreeCellRendererComponent(tree, value, sel, expanded, leaf, row, hasFocus);
        }

	//-------------------------------------------------------------------------------
	private Icon resolveIcon()
        {
            // The root always gets DecisionTable. Any other node with a property kind gets the
            // matching image; for example, kind "variable" maps to Variable. A node without a kind
            // gets AllEntities only if it wraps a cell group descriptor that covers all entities.
            // Unknown kinds and missing images give null, and the callers then fall back to the
            // default icons.
            if (value instanceof NdDynamicTreeNode)
            {
                String imageName = null;
                String kind = getPropertyKind((NdDynamicTreeNode)value);
                if (((NdDynamicTreeNode)value).isRoot())
                    imageName = "DecisionTable";
                else if (kind != null)
                {
                    if ("named-object".equals(kind))
                        imageName = "Object";
                    else if ("variable".equals(kind))
                        imageName = "Variable";
                    else if ("pattern".equals(kind))
                        imageName = "Pattern";
                    else if ("parameter".equals(kind))
                        imageName = "Parameter";
                    else if ("property".equals(kind))
                        imageName = "Property";
                    else if ("SRL Reason Code List".equals(kind))
                        imageName = "ReasonCodeList";
                }
                else //this is a cell group user object
                {
                    // The cast fails unless the node's user object is an NdUserObject or null.
                    Object userObj = (NdUserObject)((NdDynamicTreeNode)value).getUserObject();

                    if (userObj instanceof NdCellGroupUserObject)
                    {
                        userObj = ((NdCellGroupUserObject)userObj).getUserObject();
                        if ((userObj instanceof NdMetaphorEntityPickerCellGroupNodeDescriptor) &&
                            ((NdMetaphorEntityPickerCellGroupNodeDescriptor)userObj).isAllEntities())
                            imageName = "AllEntities";
                    }
                }

                ImageIcon ii = null;
                if (imageName != null)
                {
                    Image img = NdDevImage.getImage(imageName);
                    if (img != null)
                        ii = new ImageIcon(img);
                }
                return ii;
            }
            return null;
        }

		//-------------------------------------------------------------------------------
        public Icon getLeafIcon()
        {
            // A leaf with no resolved icon keeps the standard leaf icon.
            Icon icon = resolveIcon();
            if (icon != null)
                return icon;
            else
                return super.getLeafIcon();
        }

		//-------------------------------------------------------------------------------
        public Icon getOpenIcon()
        {
            Icon icon = resolveIcon();
            if (icon != null)
                return icon;
            else
                return super.getOpenIcon();
        }

		//-------------------------------------------------------------------------------
        public Icon getClosedIcon()
        {
            // The closed icon and both default icons all route through getOpenIcon. A non-leaf
            // node therefore shows the same icon whether expanded or not, and its fallback is the
            // open-folder icon.
            return getOpenIcon();
        }

		//-------------------------------------------------------------------------------
        public Icon getDefaultOpenIcon()
        {
            return getOpenIcon();
        }

		//-------------------------------------------------------------------------------
        public Icon getDefaultClosedIcon()
        {
            return getOpenIcon();
        }

		private Object value;
    }

	//-------------------------------------------------------------------------------
	public int getSelectionMode()
	{
		return selectionMode;
	}

	//-------------------------------------------------------------------------------
	public void setSelectionMode(int selectionMode)
	{
		// The mode is read only when buildTree runs, so it cannot be set once the constructor has
		// built the tree. The assertion reports the localized SelectionModeCannotBeSet message.
		NdAssert.assertTrue(NdStrings.getString("SelectionModeCannotBeSet"),
			!renderOnConstruction);
		this.selectionMode = selectionMode;
	}

	//-------------------------------------------------------------------------------
    public void addNode(NdDynamicTreeNode parent, NdDynamicTreeNode child)
    {
        NdDynamicTreeNode parentNode = parent;
        // A null parent means the model root, which needs the tree to be built.
        if (parentNode == null)
        {
        	parentNode = (NdDynamicTreeNode) tree.getModel().getRoot();
        }

        // The child always goes last, so its index is the new child count minus one.
        parentNode.insert(child, parentNode.getChildCount());

        // The placeholder child gives an unloaded node an expand handle; it displays the
        // LoadingDescendants string.
        if (!isLoaded(child))
        {
            NdCellGroupUserObject userObj = new NdCellGroupUserObject(null, null);
            userObj.setDisplayName(NdStrings.getString("LoadingDescendants"));
            NdDynamicTreeNode loadingNode = new NdDynamicTreeNode(userObj);
            child.insert(loadingNode, child.getChildCount());
        }

        // Without a tree only the node structure changes. Otherwise the model is told about the
        // one insertion; for example, a parent with two children gets the new child at index 2.
        if (tree != null)
        {
            ((DefaultTreeModel) tree.getModel()).nodesWereInserted(parentNode,
                new int[] {parentNode.getChildCount() - 1});
        }
    }

	//-------------------------------------------------------------------------------
    private boolean isLoaded(NdDynamicTreeNode treeNode)
    {
        // Only a cell-group wrapper around a property descriptor can report loaded. Cell groups
        // and other objects count as not loaded, so addNode gives them a placeholder.
        boolean isLoaded = false;
        Object userObj = (NdUserObject)treeNode.getUserObject();
        if (userObj instanceof NdCellGroupUserObject)
        {
            userObj = ((NdCellGroupUserObject)userObj).getUserObject();
            if (userObj instanceof NdMetaphorEntityPickerPropertyNodeDescriptor)
                isLoaded = ((NdMetaphorEntityPickerPropertyNodeDescriptor)userObj).isLoaded();
        }
        return isLoaded;
    }

	//-------------------------------------------------------------------------------
    private String getPropertyKind(NdDynamicTreeNode treeNode)
    {
        // Uses the same unwrapping as isLoaded; the kind is null for anything but a property
        // descriptor.
        String kind = null;
        Object userObj = (NdUserObject)treeNode.getUserObject();
        if (userObj instanceof NdCellGroupUserObject)
        {
            userObj = ((NdCellGroupUserObject)userObj).getUserObject();
            if (userObj instanceof NdMetaphorEntityPickerPropertyNodeDescriptor)
                kind = ((NdMetaphorEntityPickerPropertyNodeDescriptor)userObj).getKind();
        }
        return kind;
    }

	//-------------------------------------------------------------------------------
    protected NdDynamicTreeNode createTreeNode(NdUserObject userObj)
    {
        return new NdDynamicTreeNode(userObj);
    }

	//-------------------------------------------------------------------------------
	public JScrollPane getScrollPane()
	{
		return scrollPane;
	}

	/**
	 * Applied only when buildTree runs.
	 */
	private int selectionMode = DefaultTreeSelectionModel.DISCONTIGUOUS_TREE_SELECTION;

	/**
	 * Changing this after construction does not build the tree. It only decides whether
	 * setSelectionMode is allowed.
	 */
	private boolean renderOnConstruction = false;

	// the local root node to which all children are attached
	private NdDynamicTreeNode rootNode;

	private JTree tree;
	private JScrollPane scrollPane;
}
