/*
 * Plain stand-in for the maker's tree-browser component (a renderer of decision trees); it
 * can't be had. It shows the tree in a Swing JTree so the project's tree views run. Written
 * from the callers.
 */
package com.fairisaac.planet.treebrowser;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.KeyListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.ImageIcon;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.event.TreeModelListener;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;

/**
 * Shows a tree in a JTree: clicks and selection changes reach the node-clicked and focus-changed
 * listeners. The colours, fonts, icon and browser style set the JTree's look where it has one.
 */
public class PlanetTreeBrowser extends JPanel
{
    private final JTree treeView = new JTree((TreeModel)null);
    private final DefaultTreeCellRenderer renderer = new DefaultTreeCellRenderer();
    private final List<NodeClickedListener> clickListeners = new ArrayList<NodeClickedListener>();
    private final List<FocusNodeChangedListener> focusListeners = new ArrayList<FocusNodeChangedListener>();
    private PlanetTree tree;
    private int displayLevels = Integer.MAX_VALUE;

    public PlanetTreeBrowser()
    {
        super(new BorderLayout());
        treeView.setCellRenderer(renderer);
        treeView.setRootVisible(true);
        add(new JScrollPane(treeView), BorderLayout.CENTER);
        treeView.addMouseListener(new MouseAdapter()
        {
            @Override
            public void mouseClicked(MouseEvent e)
            {
                PlanetTreeNode node = getNodeAtLocation(e.getX(), e.getY());
                if (node != null)
                {
                    for (NodeClickedListener listener : new ArrayList<NodeClickedListener>(clickListeners))
                    {
                        listener.nodeClicked(new NodeClickedEvent(PlanetTreeBrowser.this, node, e.getClickCount()));
                    }
                }
            }
        });
        treeView.addTreeSelectionListener(e -> {
            PlanetTreeNode node = getFocusNode();
            for (FocusNodeChangedListener listener : new ArrayList<FocusNodeChangedListener>(focusListeners))
            {
                listener.focusNodeChanged(new FocusNodeChangedEvent(this, node));
            }
        });
    }

    public Component getTreeView()
    {
        return treeView;
    }

    /**
     * @param tree the tree to show; null shows nothing
     */
    public void setTree(Object tree)
    {
        this.tree = (PlanetTree)tree;
        treeView.setModel(this.tree == null ? null : new Model(this.tree));
        expand();
    }

    public PlanetTree getTree()
    {
        return tree;
    }

    public PlanetTreeNode getFocusNode()
    {
        TreePath path = treeView.getSelectionPath();
        return path == null ? null : (PlanetTreeNode)path.getLastPathComponent();
    }

    public void setFocusNode(PlanetTreeNode node)
    {
        TreePath path = pathTo(node);
        if (path != null)
        {
            treeView.setSelectionPath(path);
            treeView.scrollPathToVisible(path);
        }
    }

    public Point getNodeLeftMiddlePoint(PlanetTreeNode node)
    {
        TreePath path = pathTo(node);
        Rectangle bounds = path == null ? null : treeView.getPathBounds(path);
        return bounds == null ? new Point(0, 0) : new Point(bounds.x, bounds.y + bounds.height / 2);
    }

    public PlanetTreeNode getNodeAtLocation(int x, int y)
    {
        TreePath path = treeView.getPathForLocation(x, y);
        return path == null ? null : (PlanetTreeNode)path.getLastPathComponent();
    }

    public void setNodeIcon(ImageIcon icon)
    {
        renderer.setLeafIcon(icon);
    }

    public void setTreeViewBackColor(Color color)
    {
        treeView.setBackground(color);
        renderer.setBackgroundNonSelectionColor(color);
    }

    public void setTreeControllerBackColor(Color color)
    {
        setBackground(color);
    }

    public void setBranchNodeFillColor(Color color)
    {
        renderer.setBackgroundSelectionColor(color);
    }

    public void setBranchNodeLabelColor(Color color)
    {
        renderer.setTextNonSelectionColor(color);
    }

    public void setLeafNodeFillColor(Color color)
    {
    }

    public void setLeafNodeLabelColor(Color color)
    {
    }

    public void setNodeShadowColor(Color color)
    {
    }

    public void setBranchLineColor(Color color)
    {
    }

    public void setBranchLabelColor(Color color)
    {
        renderer.setTextSelectionColor(color);
    }

    public void setNodeLabelFont(Font font)
    {
        treeView.setFont(font);
    }

    public void setBranchLabelFont(Font font)
    {
    }

    public void setFocusNodeBordered(boolean bordered)
    {
        renderer.setBorderSelectionColor(bordered ? Color.BLACK : null);
    }

    /** How many levels below the root are shown expanded. */
    public void setNumberDisplayLevels(int levels)
    {
        displayLevels = levels;
        expand();
    }

    public void setBrowserStyle(int style)
    {
    }

    /** Redraws the tree; with structure true the tree's nodes are read again. */
    public void invalidate(boolean structure, boolean repaint)
    {
        if (structure)
        {
            setTree(tree);
        }
        if (repaint)
        {
            treeView.repaint();
        }
    }

    @Override
    public synchronized void addKeyListener(KeyListener listener)
    {
        treeView.addKeyListener(listener);
    }

    public void addNodeClickedEventListener(NodeClickedListener listener)
    {
        clickListeners.add(listener);
    }

    public void removeAllNodeClickedEventListeners()
    {
        clickListeners.clear();
    }

    public void addFocusNodeChangedEventListener(FocusNodeChangedListener listener)
    {
        focusListeners.add(listener);
    }

    public void removeAllFocusNodeChangedEventListeners()
    {
        focusListeners.clear();
    }

    public void dispose()
    {
        removeAllNodeClickedEventListeners();
        removeAllFocusNodeChangedEventListeners();
        treeView.setModel(null);
        tree = null;
    }

    private void expand()
    {
        for (int row = 0; row < treeView.getRowCount(); row++)
        {
            if (treeView.getPathForRow(row).getPathCount() <= displayLevels)
            {
                treeView.expandRow(row);
            }
        }
    }

    private TreePath pathTo(PlanetTreeNode node)
    {
        if (tree == null || tree.getRoot() == null || node == null)
        {
            return null;
        }
        List<Object> path = new ArrayList<Object>();
        return find(tree.getRoot(), node, path) ? new TreePath(path.toArray()) : null;
    }

    private static boolean find(PlanetTreeNode at, PlanetTreeNode target, List<Object> path)
    {
        path.add(at);
        if (at == target)
        {
            return true;
        }
        for (PlanetTreeNode child : at.getChildren())
        {
            if (find(child, target, path))
            {
                return true;
            }
        }
        path.remove(path.size() - 1);
        return false;
    }

    private static class Model implements TreeModel
    {
        private final PlanetTree tree;

        Model(PlanetTree tree)
        {
            this.tree = tree;
        }

        public Object getRoot()
        {
            return tree.getRoot();
        }

        public Object getChild(Object parent, int index)
        {
            return ((PlanetTreeNode)parent).getChildren()[index];
        }

        public int getChildCount(Object parent)
        {
            return ((PlanetTreeNode)parent).getChildren().length;
        }

        public boolean isLeaf(Object node)
        {
            return getChildCount(node) == 0;
        }

        public void valueForPathChanged(TreePath path, Object newValue)
        {
        }

        public int getIndexOfChild(Object parent, Object child)
        {
            PlanetTreeNode[] children = ((PlanetTreeNode)parent).getChildren();
            for (int ii = 0; ii < children.length; ii++)
            {
                if (children[ii] == child)
                {
                    return ii;
                }
            }
            return -1;
        }

        public void addTreeModelListener(TreeModelListener l)
        {
        }

        public void removeTreeModelListener(TreeModelListener l)
        {
        }
    }
}
