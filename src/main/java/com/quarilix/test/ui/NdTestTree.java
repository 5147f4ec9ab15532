/*
 * A tree of tests that counts a suite's test cases lazily, the first time the suite is expanded.
 * The tree registers itself as its own will-expand listener. Any suite whose testCount is still
 * zero is counted under a wait cursor before its children are shown. A custom renderer gives a
 * distinct icon to default suites that carry a configuration. Tooltips are enabled only while the
 * tree is attached to a displayable hierarchy.
 */
package com.quarilix.test.ui;

import com.quarilix.test.framework.NdDefaultTestSuite;
import com.quarilix.test.framework.NdTest;
import com.quarilix.test.framework.NdTestSuite;

import java.awt.Component;
import java.awt.Cursor;

import javax.swing.Icon;
import javax.swing.JTree;
import javax.swing.ToolTipManager;
import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeWillExpandListener;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.ExpandVetoException;
import javax.swing.tree.TreeCellRenderer;
import javax.swing.tree.TreeModel;

@SuppressWarnings({"serial"})
public class NdTestTree
    extends JTree
    implements TreeWillExpandListener           // Listens for expansion, to count NdTestSuites that have not been counted yet
{

    public NdTestTree()
    {
        this(new SuiteIconCellRenderer());
    }


    public NdTestTree(TreeCellRenderer renderer)
    {
        // The tree starts with no model, and one has to be set before any nodes can be shown.
        super((TreeModel) null);
        setCellRenderer(renderer);
        setEditable(true);

        addTreeWillExpandListener(this);
    }


    public void treeWillExpand(TreeExpansionEvent e) throws ExpandVetoException
    {
        // Every node in the model is assumed to be an NdTest, so the cast fails for any other node
        // type.
        NdTest test = (NdTest) e.getPath().getLastPathComponent();

        if (test instanceof NdTestSuite)
        {
            NdTestSuite suite = (NdTestSuite) test;
            // A count of zero is treated as "not yet counted", so a suite that really holds no
            // tests is counted again on every expansion.
            if (suite.testCount() == 0)
            {
                // We are about to expand a suite that has not been counted yet; count it now.
                Cursor originalCursor = getCursor();
                try
                {
                    // Show a 'wait' cursor while we're counting
                    setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

                    if (test instanceof NdDefaultTestSuite)
                        ((NdDefaultTestSuite)suite).countTestCases(false);
                    else
                        suite.countTestCases();
                }
                finally
                {
                    // Restoring the cursor in finally keeps the wait cursor from sticking if
                    // counting throws.
                    setCursor(originalCursor);
                }
            }
        }
    }


    public void treeWillCollapse(TreeExpansionEvent e)
    {
        // Ignored
    }


    public void treeExpanded  (TreeExpansionEvent event) {}
    public void treeCollapsed (TreeExpansionEvent event) {}


    /** A custom renderer for icons that displays a distinctive icon for suites that have a configuration. */
    private static class SuiteIconCellRenderer
        extends DefaultTreeCellRenderer
    {
        /**
         * The icon is loaded once for each renderer instance, not once for each cell.
         */
        Icon configIcon = NdTestRunner.getIconResource(NdTestTree.class, "IRepository.gif");

        public Component getTreeCellRendererComponent(JTree tree, Object value, boolean selected, boolean expanded, boolean leaf, int row, boolean hasFocus)
        {
            super.getTreeCellRendererComponent(tree, value, selected, expanded, leaf, row, hasFocus);

            NdTest test = (NdTest) value;
            // Only a default suite with a non-null configuration gets the special icon. Every
            // other node keeps the icon that the superclass chose.
            if (test instanceof NdDefaultTestSuite)
            {
                if (((NdDefaultTestSuite)test).getTestConfig() != null)
                    setIcon(configIcon);
            }
            return this;
        }
    }


    /** Turns on tooltip support */
    public void addNotify()
    {
        super.addNotify();
        // This pairs with removeNotify, so the tooltip manager holds the tree only while it is
        // displayable.
        ToolTipManager.sharedInstance().registerComponent(this);
    }


    /** Turns off tooltip support */
    public void removeNotify()
    {
        ToolTipManager.sharedInstance().unregisterComponent(this);
        super.removeNotify();
    }
}
