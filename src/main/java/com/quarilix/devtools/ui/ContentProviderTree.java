package com.quarilix.devtools.ui;

import com.quarilix.ui.grids.NdTreeContentProvider;
import com.quarilix.ui.grids.NdTreeListener;
import com.quarilix.ui.grids.NdTreeNodeInfo;

import java.awt.Color;
import java.awt.Component;
import java.awt.event.MouseEvent;

import javax.swing.JTree;
import javax.swing.plaf.basic.BasicTreeUI;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

/**
 * This implmentation of a tree supports the content provider interface.
 *
 */
public class ContentProviderTree extends JTree
{
	/**
	 * The model the UI is based on.
	 */
	private NdTreeContentProvider contentProvider;

	/**
	 * Constructor. Turns off the toggling by clicking.
	 */
	public ContentProviderTree(
	)
	{
		// Clicks never toggle selection or expansion, and never start a multi-selection.
		setUI(new NonToggleTreeUI());
		// Hidden while the placeholder is root; reload() shows it again once the provider supplies
		// a root.
		setRootVisible(false);
	}

	/**
	 * Gets the underlying content provider.
	 * @return the content provider
	 */
	public NdTreeContentProvider getContentProvider(
	)
	{
		return contentProvider;
	}

	/**
	 * Sets the content provider and generates the model that will represent the
	 * content provided by the provider.
	 *
	 * @param provider the content provider
	 */
	public void setContentProvider(
		NdTreeContentProvider provider
	)
	{
		contentProvider = provider;
		// The model starts on a placeholder root; the provider's root is only installed by
		// reload().
		setModel(new RootedTreeModel(contentProvider, new PlaceholderTreeNode()));
		setCellRenderer(new NodeCellRenderer(provider));
	}

	/**
	 * Accesses the typed model form.
	 * @return the tree model
	 */
	private RootedTreeModel getRootedModel(
	)
	{
		return (RootedTreeModel) getModel();
	}

	/**
	 * Creates a path to the object - used to find it.
	 * @param object the object to convert
	 * @return the new tree path
	 */
	private TreePath toTreePath(
		Object object
	)
	{
		// The object must be a TreeNode of the current model, otherwise the cast fails.
		return new TreePath(getRootedModel().getPathToRoot((TreeNode) object));
	}

	/**
	 * Gets the object at the specified location in the tree.
	 * @param x the anchor's x-coordinate
	 * @param y the anchor's y-coordinate
	 * @return the object at the specified location, null if none
	 */
	public Object getObjectAtLocation(
		int x,
		int y
	)
	{
		TreePath path = getPathForLocation(x, y);

		if (path != null)
		{
			return path.getLastPathComponent();
		}

		return null;
	}

	/**
	 * Notifies everyone that the selected node has changed.
	 */
	public void notifySelectedNodeChanged(
	)
	{
		// The selected node must be a TreeNode.
		getRootedModel().nodeChanged((TreeNode) getSelectedNode());
	}

	/**
	 * Sets the tree's background color.
	 * @param color the background color
	 */
	public void setBackgroundColor(
		Color color
	)
	{
		setBackground(color);
	}

	/**
	 * Returns the background color.
	 * @return the background color
	 */
	public Color getBackgroundColor(
	)
	{
		return getBackground();
	}

	/**
	 * Scrolls to the node within the viewport.
	 * @param object the node
	 */
	public void scrollToNode(
		Object object
	)
	{
		scrollPathToVisible(toTreePath(object));
	}

	/**
	 * Selects the specified node.
	 * @param object the node
	 */
	public void selectNode(
		Object object
	)
	{
		setSelectionPath(toTreePath(object));
	}

	/**
	 * Gets the last selected tree node object.
	 * @return the last selected node object
	 */
	public synchronized Object getSelectedNode(
	)
	{
		return getLastSelectedPathComponent();
	}

	/**
	 * Returns the multi-select status of the tree.
	 * @return always <code>false</code>; multiple selections are not supported
	 */
	public boolean isMultiSelectEnabled(
	)
	{
		return false;
	}

	/**
	 * Does nothing; multiple selections are not supported.
	 * @param state the new state
	 */
	public void setMultiSelectEnabled(
		boolean state
	)
	{
	}

	/**
	 * Reloads the trees model and expands all the roots.
	 */
	public void reloadAndExpand(
	)
	{
		// Reload first so the root read below is the provider's root, or the placeholder when it
		// has none.
		getRootedModel().reload();
		TreeNode root = (TreeNode) getRootedModel().getRoot();

		// Only the root's direct children are expanded here; deeper nodes keep the expansion state
		// the reload gives them.
		for (int i = 0; i < root.getChildCount(); i++)
		{
			// Every child of the root must be an NdTreeNode or this cast fails.
			NdTreeNode rnode = (NdTreeNode) root.getChildAt(i);
			if (rnode.isExpanded())
			{
				expandPath(toTreePath(rnode));
			}
		}
	}

	/**
	 * Does nothing; tree listeners are not supported.
	 * @param listener the listener
	 */
	public void addTreeListener(
		NdTreeListener listener
	)
	{
	}

	/**
	 * Clears all selections.
	 */
	public void clearAllSelections(
	)
	{
		// A null path array clears the whole selection.
		setSelectionPaths(null);
	}

	/**
	 * Placeholder root node used while the content provider has no root node.
	 */
	class PlaceholderTreeNode extends DefaultMutableTreeNode
	{
	}

	/**
	 * Changes the default UI to ignore tree toggle events.
	 */
	class NonToggleTreeUI extends BasicTreeUI
	{
		/**
		 * Returns <code>false</code> signifying the selection should 
		 * never toggle.
		 */
		@Override
		protected boolean isToggleSelectionEvent(
			MouseEvent event
		)
		{
			// Ctrl-click cannot add a node to or remove it from the selection.
			return false;
		}

		/**
		 * Returns <code>false</code> signifying no event is a 
		 * multi-select event.
		 */
		@Override
		protected boolean isMultiSelectEvent(
			MouseEvent event
		)
		{
			// Shift-click cannot extend the selection, matching isMultiSelectEnabled().
			return false;
		}

		/**
		 * Returns <code>false</code> signifying the path should 
		 * never toggle.
		 */
		@Override
		protected boolean isToggleEvent(
			MouseEvent event
		)
		{
			// Clicks never expand or collapse a node; expansion is driven from code.
			return false;
		}
	}


	/**
	 * This tree model calls the content provider to determine leaf status and to reload 
	 * the nodes.  It also checks the content provider's root node and if null ignores
	 * the root node completely while if this is set it uses it exclusively for root.
	 */
	class RootedTreeModel extends DefaultTreeModel
	{
		/**
		 * The content provider
		 */
		NdTreeContentProvider contentProvider;

		/**
		 * The tree root
		 */
		TreeNode rootNode;

		/**
		 * Constructor
		 * @param provider the content provider
		 * @param node the tree root node
		 */
		RootedTreeModel(
			NdTreeContentProvider provider,
			TreeNode node
		)
		{
			super(node);
			contentProvider = provider;
			// Keeps the placeholder so reload() can fall back to it when the provider has no root.
			rootNode = (TreeNode) getRoot();
		}

		/**
		 * @see javax.swing.tree.DefaultTreeModel#reload()
		 */
		@Override
		public void reload(
		)
		{
			// The provider's root always takes precedence over the placeholder.
			final TreeNode root = (TreeNode) contentProvider.getFirstRootNode();

			if (root != null)
			{
				setRoot(root);
				// This resolves to the enclosing tree's setRootVisible, since DefaultTreeModel has
				// no such method.
				setRootVisible(true);
			}
			else
			{
				setRoot(rootNode);
				setRootVisible(false);
			}
		}

		/**
		 * @see javax.swing.tree.TreeModel#isLeaf(java.lang.Object)
		 */
		@Override
		public boolean isLeaf(
			Object object
		)
		{
			// The placeholder is never reported as a leaf, so the provider is never asked about
			// it.
			if (object == rootNode)
			{
				return false;
			}
			return contentProvider.isNodeLeaf(object);
		}
	}

	/**
	 * Computes the tree cell UI using the cell renderer.
	 */
	class NodeCellRenderer extends DefaultTreeCellRenderer
	{
		/**
		 * The provider that is responsible for the rendered elements.
		 */
		NdTreeContentProvider contentProvider;

		/**
		 * The information about the node
		 */
		NdTreeNodeInfo nodeInfo = new NdTreeNodeInfo();

		/**
		 * Constructor
		 * @param provider given content provider
		 */
		NodeCellRenderer(
			NdTreeContentProvider provider
		)
		{
			contentProvider = provider;
		}

		/**
		 * @see javax.swing.tree.TreeCellRenderer#getTreeCellRendererComponent(javax.swing.JTree, java.lang.Object, boolean, boolean, boolean, int, boolean)
		 */
		@Override
		public java.awt.Component getTreeCellRendererComponent(
			JTree tree,
			Object value,
			boolean sel,
			boolean expanded,
			boolean leaf,
			int row,
			boolean hasFocus
		)
		{
			// The placeholder gets the default rendering; the provider never receives it.
			if (value instanceof PlaceholderTreeNode)
			{
				return super.getTreeCellRendererComponent(
					tree, value, sel, expanded, leaf, row, hasFocus
				);
			}
			// A single NdTreeNodeInfo is reused and overwritten on every call, so the provider
			// must not keep a reference to it.
			nodeInfo.isSelected = sel;
			nodeInfo.isInFocus = hasFocus;
			return contentProvider.getNodeComponent(value, nodeInfo);
		}
	}


}
