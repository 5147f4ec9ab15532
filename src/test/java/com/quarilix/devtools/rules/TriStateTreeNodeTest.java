package com.quarilix.devtools.rules;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.tree.TreePath;

import org.junit.Test;

import com.quarilix.devtools.base.NdAdvisorBuilderContext;

/**
 * The check boxes of a three-state tree, as the check-in and versioning panels build it: checking a
 * folder checks everything under it, also under a sub-folder that was only partly checked.
 */
public class TriStateTreeNodeTest
{
    @Test
    public void checkingAFolderChecksTheUncheckedItemsOfItsPartlyCheckedSubFolder() throws Exception
    {
        TriStateTreeNode folder = new TriStateTreeNode(), sub = new TriStateTreeNode(), checked = new TriStateTreeNode(), unchecked = new TriStateTreeNode();
        folder.add(sub);
        sub.add(checked);
        sub.add(unchecked);
        SwingUtilities.invokeAndWait(() -> {}); // the nodes' updates after the inserts
        checked.setState(TriStateTreeNode.CHECKED_STATE);
        assertEquals(TriStateTreeNode.UNCHECKED_STATE, sub.getState());

        folder.setState(TriStateTreeNode.CHECKED_STATE);
        assertEquals(TriStateTreeNode.CHECKED_STATE, unchecked.getState());
    }

    /** A click on a node's check box in the tree ends the edit; the node keeps its resource, here none. */
    @Test
    public void checkingANodeInTheTreeLeavesItsResourceInIt() throws Exception
    {
        NdAdvisorBuilderContext context = ProxyBuilderContext.only("getBuilderArgs", "getProperties", "getCommandManager", "getSelectionManager").make();
        TriStateTreeNode root = new TriStateTreeNode(), item = new TriStateTreeNode();
        root.add(item);
        SwingUtilities.invokeAndWait(() -> {
            JTree tree = new JTree(root);
            tree.setCellEditor(new TreeCheckBoxCellEditor(context));
            tree.setEditable(true);
            tree.startEditingAtPath(new TreePath(item.getPath()));
            item.setState(TriStateTreeNode.CHECKED_STATE);
            tree.stopEditing(); // as the editor's check box listener does
        });
        assertNull(item.getResource());
    }
}
