/*
 * Tests the decision-tree model, which addresses nodes by dotted paths of child indexes, with the
 * empty path as the root. The tests insert a node before another and delete it again, and read the
 * nested arrays of full-tree rendering info. They store, load and copy-paste a subtree with its
 * action and range condition, roll back a cancelled edit, and refuse to delete the root. The last
 * test checks that an action description follows its row when a row above is deleted.
 */
package com.quarilix.template.metaphor.dectree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.quarilix.template.metaphor.NdMetaphorModelException;
import com.quarilix.template.metaphor.NdRangeTableModel;

import java.awt.datatransfer.Transferable;

import org.junit.Test;

public class NdDecTreeInstanceModelTest {

    /**
     * Builds a path from its dotted form, for example "0.0" for the first child of the root's
     * first child, and returns that node's label.
     */
    private static String labelAt(NdDecTreeModelImpl tree, String path) {
        return tree.getNodeRenderingInformation(new NdDecTreePath(path)).getLabel();
    }

    @Test
    public void insertBeforeAndDeleteNodeKeepTheLinks() {
        NdDecTreeModelImpl tree = new NdDecTreeModelImpl();
        NdDecTreePath root = new NdDecTreePath();
        NdDecTreePath a = tree.addNewLink(root, "young");
        NdDecTreePath b = tree.addNewLink(root, "old");
        // The second link added under the root gets index 1, so its path reads "1".
        assertEquals("1", b.toString());
        tree.setNodeLabel(a, "A");

        // The new node takes a's path "0" and the incoming label "young", and the old node
        // labelled A moves beneath it to "0.0".
        NdDecTreePath inserted = tree.insertNewNodeBefore(a);
        assertEquals(a, inserted);
        assertEquals("A", labelAt(tree, "0.0"));
        assertEquals("young", tree.getNodeRenderingInformation(inserted).getIncomingLinkLabel());

        // Deleting the inserted node lifts its child back to "0" and keeps the incoming label.
        tree.deleteNode(inserted);
        assertEquals("A", labelAt(tree, "0"));
        assertEquals("young", tree.getNodeRenderingInformation(new NdDecTreePath("0")).getIncomingLinkLabel());
        // extendsFrom holds for a path below the given one ("0.2" under "0") and not for a sibling
        // ("1").
        assertTrue(new NdDecTreePath("0.2").extendsFrom(new NdDecTreePath("0")));
        assertFalse(new NdDecTreePath("1").extendsFrom(new NdDecTreePath("0")));
    }

    @Test
    public void renderingInformationNestsChildrenAfterTheirParent() {
        NdDecTreeModelImpl tree = new NdDecTreeModelImpl();
        NdDecTreePath a = tree.addNewLink(new NdDecTreePath(), "x");
        tree.addNewLink(a, "y");
        // Each node is an array made of its info followed by one nested array per child. The root
        // holds a, a holds y, and y has no children, so it is just its info, marked as an action
        // node.
        Object[] all = tree.getFullTreeRenderingInformation();
        assertEquals(2, all.length);
        Object[] belowRoot = (Object[]) all[1];
        assertEquals(2, belowRoot.length);
        assertEquals(1, ((Object[]) belowRoot[1]).length);
        assertTrue(((NdDecTreeNodeRenderingInfo) ((Object[]) belowRoot[1])[0]).isActionNode());
    }

    @Test
    public void copiedSubtreeSurvivesStoreAndPaste() {
        NdDecTreeModelImpl tree = new NdDecTreeModelImpl();
        NdDecTreePath a = tree.addNewLink(new NdDecTreePath(), "x");
        NdDecTreePath leaf = tree.addNewLink(a, "y");
        // Action row 0 on the leaf gets "approve". The Between condition with values 1 and 9 is
        // expected to render as "1 .. 9".
        tree.insertAction(leaf, 0);
        tree.setActionValue(leaf, 0, 0, "approve");
        tree.selectIncomingLinkConditionFormat(leaf, "Between");
        tree.setIncomingLinkConditionValue(leaf, 0, "1");
        tree.setIncomingLinkConditionValue(leaf, 1, "9");

        NdDecTreeModelImpl reloaded = new NdDecTreeModelImpl();
        reloaded.load(tree.store());
        assertEquals("approve", reloaded.getNodeRenderingInformation(leaf).getActionsLabel());
        assertEquals("1 .. 9", reloaded.getNodeRenderingInformation(leaf).getIncomingLinkLabel());

        // The leaf path from the first tree is reused on the reloaded one, since load is expected
        // to rebuild the same structure. The subtree at a is then pasted under the root, and its
        // first child must carry the action.
        Transferable copy = reloaded.copySubtreeToTransferable(a);
        NdDecTreePath pasted = reloaded.pasteSubtreeFromTransferable(copy, new NdDecTreePath());
        assertEquals("approve", reloaded.getNodeRenderingInformation(pasted.getChildPath(0)).getActionsLabel());
    }

    @Test
    public void cancelledNodeEditingRestoresTheTree() {
        NdDecTreeModelImpl tree = new NdDecTreeModelImpl();
        NdDecTreePath a = tree.addNewLink(new NdDecTreePath(), "x");
        // Label changes made between starting and cancelling the edit must be rolled back.
        tree.startNodeEditing(a);
        tree.setNodeLabel(a, "changed");
        tree.cancelNodeEditing();
        assertFalse("changed".equals(labelAt(tree, "0")));
    }

    @Test
    public void theRootCannotBeDeleted() {
        NdDecTreeModelImpl tree = new NdDecTreeModelImpl();
        try {
            tree.deleteSubtree(new NdDecTreePath());
            fail("the root was deleted");
        } catch (NdMetaphorModelException expected) {
        }
    }

    @Test
    public void anActionKeepsItsDescriptionWhenARowAboveIsDeleted() {
        NdDecTreeModelImpl tree = new NdDecTreeModelImpl();
        NdDecTreePath leaf = tree.addNewLink(new NdDecTreePath(), "x");
        tree.insertAction(leaf, 0);
        tree.insertAction(leaf, 1);
        // The description goes on row 1, and after row 0 is deleted it must be found at index 0
        // with its row.
        tree.getNodeActionsRangeTableModel(leaf).setDescription(1, "second");
        NdRangeTableModel actions = tree.getNodeActionsRangeTableModel(leaf);
        actions.deleteRow(0);
        assertEquals("second", actions.getDescription(0));
    }
}
