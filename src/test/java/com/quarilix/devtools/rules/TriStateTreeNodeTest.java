package com.quarilix.devtools.rules;

import static org.junit.Assert.assertEquals;

import javax.swing.SwingUtilities;

import org.junit.Test;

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
        assertEquals(TriStateTreeNode.MIXED_STATE, sub.getState());

        folder.setState(TriStateTreeNode.CHECKED_STATE);
        assertEquals(TriStateTreeNode.CHECKED_STATE, unchecked.getState());
    }
}
