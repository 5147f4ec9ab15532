package com.quarilix.test.ui;

import com.quarilix.test.framework.NdTest;
import com.quarilix.test.framework.NdTestListener;

import java.awt.BorderLayout;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.tree.TreePath;

/**
 * Shows the tree of the test being run and follows the run: the test that starts is made visible.
 * It is not selected: the view reports a selection to the runner as the user's choice, whose
 * count would replace the run's counts.
 */
@SuppressWarnings({"serial"})
public class NdTestSuitePanel extends JPanel implements NdTestListener {
    private final NdTestTree tree = new NdTestTree();

    public NdTestSuitePanel() {
        super(new BorderLayout());
        tree.setModel(null);
        add(new JScrollPane(tree), BorderLayout.CENTER);
    }

    public JTree getTree() {
        return tree;
    }

    public NdTest getSelectedTest() {
        TreePath path = tree.getSelectionPath();
        return path == null ? null : (NdTest) path.getLastPathComponent();
    }

    /** Shows the tree of the test, unless it is shown already. */
    public void showTestTree(NdTest test) {
        if (tree.getModel() instanceof NdTestTreeModel && tree.getModel().getRoot() == test)
            return;
        tree.setModel(new NdTestTreeModel(test));
    }

    public void startTest(final NdTest test) {
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                if (tree.getModel() instanceof NdTestTreeModel) {
                    TreePath path = ((NdTestTreeModel) tree.getModel()).getPathToRoot(test);
                    if (path != null) {
                        tree.makeVisible(path);
                    }
                }
            }
        });
    }

    public void addError(NdTest test, Throwable t) {
    }

    public void addFailure(NdTest test, Throwable t) {
    }

    public void endTest(NdTest test) {
    }
}
