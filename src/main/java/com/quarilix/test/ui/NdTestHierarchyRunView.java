/*
 * Shows the test hierarchy in a tree panel and keeps the rest of the runner informed about which
 * test the user has picked. Every change of tree selection, and every call to activate, passes the
 * currently selected test to the shared run context. Before a run the tree is rebuilt from the
 * suite, and the panel is registered as a listener on the execution context. It is unregistered
 * again when the run finishes. revealFailure looks up a test's path in the tree model, then
 * selects and expands the tree down to that node.
 */
package com.quarilix.test.ui;

import com.quarilix.test.framework.NdTest;
import com.quarilix.test.framework.NdTestExecutionContext;

import java.awt.BorderLayout;
import java.util.Vector;

import javax.swing.Icon;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.JTree;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.TreePath;

@SuppressWarnings({"serial"})
public class NdTestHierarchyRunView
    implements NdTestRunView
{
    private NdTestSuitePanel suitePanel;          // The test hierarchy panel within the UI
    private NdTestRunContext runContext;          // Provides access to test data


    public NdTestHierarchyRunView(final NdTestRunContext context)
    {
        runContext         = context;
        suitePanel         = new NdTestSuitePanel();

        // Any selection change in the tree, whether from the mouse, the keyboard or revealFailure,
        // is forwarded to the run context through testSelected.
        suitePanel.getTree().addTreeSelectionListener(new TreeSelectionListener()
            {
                public void valueChanged(TreeSelectionEvent e)
                {
                    testSelected();
                }
            });
    }


    public void addTab(JTabbedPane tabPane)
    {
        Icon hierarchyIcon = NdTestRunner.getIconResource(getClass(), "hierarchy.gif");
        tabPane.addTab(NdStrings.getString("HierarchyTabTitle"),
                       hierarchyIcon,
                       suitePanel,
                       NdStrings.getString("HierarchyTabDesc"));
    }


    public void addToPanel(JPanel pnlWest)
    {
        pnlWest.add(suitePanel, BorderLayout.CENTER);
    }


    public NdTest getSelectedTest()
    {
        return suitePanel.getSelectedTest();
    }


    public void activate()
    {
        testSelected();
    }


    // findTest fills vTestPath with the ancestors of the test and returns the test's child index
    // under the last ancestor. A negative result means the test was not found, and the tree is
    // left untouched.
    public void revealFailure(NdTest test)
    {
        JTree tree = suitePanel.getTree();
        NdTestTreeModel treeModel = (NdTestTreeModel) tree.getModel();

        Vector vTestPath = new Vector();
        int rowHint = treeModel.findTest(test, (NdTest)treeModel.getRoot(), vTestPath);
        if (rowHint >= 0)
        {
            // We've found the component - update the tree
            Object[] testPath = new Object[vTestPath.size() + 1];
            vTestPath.copyInto(testPath);

            Object parent = testPath[vTestPath.size() - 1];
            testPath[vTestPath.size()] = treeModel.getChild(parent, rowHint);
            TreePath fullTestPath = new TreePath(testPath);

            tree.setSelectionPath(fullTestPath);
            // makeVisible expands every ancestor, so a failure inside a collapsed suite still
            // becomes visible.
            tree.makeVisible(fullTestPath);
        }
    }


    public void aboutToStart(NdTest suite, NdTestExecutionContext executionContext)
    {
        // The panel listens only between aboutToStart and runFinished, which must be called as a
        // pair.
        suitePanel.showTestTree(suite);
        executionContext.addListener(suitePanel);
    }


    public void runFinished(NdTest suite, NdTestExecutionContext executionContext)
    {
        executionContext.removeListener(suitePanel);
    }


    protected void testSelected()
    {
        runContext.handleTestSelected( getSelectedTest() );
    }

}
