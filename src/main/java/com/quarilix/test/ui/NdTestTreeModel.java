package com.quarilix.test.ui;

import com.quarilix.test.framework.NdTest;
import com.quarilix.test.framework.NdTestSuite;

import java.util.Vector;

import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;

/**
 * The tree of a test: suites are inner nodes, their tests the children.
 */
public class NdTestTreeModel implements TreeModel {
    private final NdTest root;
    private final Vector listeners = new Vector();

    public NdTestTreeModel(NdTest root) {
        this.root = root;
    }

    public Object getRoot() {
        return root;
    }

    public Object getChild(Object parent, int index) {
        return parent instanceof NdTestSuite ? ((NdTestSuite) parent).testAt(index) : null;
    }

    public int getChildCount(Object parent) {
        if (!(parent instanceof NdTestSuite))
            return 0;
        NdTestSuite suite = (NdTestSuite) parent;
        int count = 0;
        for (java.util.Enumeration en = suite.tests(); en.hasMoreElements(); en.nextElement())
            count++;
        return count;
    }

    public boolean isLeaf(Object node) {
        return !(node instanceof NdTestSuite);
    }

    public void valueForPathChanged(TreePath path, Object newValue) {
    }

    public int getIndexOfChild(Object parent, Object child) {
        int count = getChildCount(parent);
        for (int i = 0; i < count; i++) {
            if (getChild(parent, i) == child)
                return i;
        }
        return -1;
    }

    public void addTreeModelListener(TreeModelListener listener) {
        listeners.addElement(listener);
    }

    public void removeTreeModelListener(TreeModelListener listener) {
        listeners.removeElement(listener);
    }

    /** Tells the listeners that the tree below the node changed. */
    public void fireNodeChanged(NdTest test) {
        TreePath path = getPathToRoot(test);
        if (path == null)
            return;
        TreeModelEvent event = new TreeModelEvent(this, path);
        for (int i = 0; i < listeners.size(); i++)
            ((TreeModelListener) listeners.elementAt(i)).treeStructureChanged(event);
    }

    /**
     * Looks for the test below the suite. When found, path holds the nodes from the suite down to
     * the test's parent and the test's index in that parent is returned; else -1.
     */
    public int findTest(NdTest target, NdTest suite, Vector path) {
        int count = getChildCount(suite);
        path.addElement(suite);
        for (int i = 0; i < count; i++) {
            NdTest child = (NdTest) getChild(suite, i);
            if (child == target)
                return i;
            if (child instanceof NdTestSuite) {
                int index = findTest(target, child, path);
                if (index >= 0)
                    return index;
            }
        }
        path.removeElementAt(path.size() - 1);
        return -1;
    }

    /** The nodes from the root down to the test, or null when the test is not in the tree. */
    public NdTest[] getTestPathElements(NdTest test) {
        if (test == root)
            return new NdTest[] { root };
        Vector path = new Vector();
        int index = findTest(test, root, path);
        if (index < 0)
            return null;
        path.addElement(test);
        NdTest[] result = new NdTest[path.size()];
        path.copyInto(result);
        return result;
    }

    public TreePath getPathToRoot(NdTest test) {
        NdTest[] elements = getTestPathElements(test);
        return elements == null ? null : new TreePath(elements);
    }
}
