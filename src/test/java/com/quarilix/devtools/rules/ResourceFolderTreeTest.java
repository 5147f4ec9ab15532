package com.quarilix.devtools.rules;

import static org.junit.Assert.assertEquals;

import javax.swing.SwingUtilities;

import org.junit.Test;

import com.quarilix.devtools.iwb.NdDevProjectResource;

/**
 * The folder tree that the decision groups page shows, with its Global folder, over /Loans/Loans of
 * a memory repository.
 */
public class ResourceFolderTreeTest
{
    /** Cleared filter lists, then a new root: the tree shows its three folders again. */
    @Test
    public void aTreeWhoseFiltersWereResetTakesANewRoot() throws Exception
    {
        ProxyBuilderContext builder = new ProxyBuilderContext().with("getLogManager", c -> new CursorManager(c) {
            public synchronized void showBusyCursor2()
            {
                // no builder frame here
            }

            public synchronized void showDefaultCursor2()
            {
            }
        });
        NdDevProjectResource project = builder.openProject();
        SwingUtilities.invokeAndWait(() -> {
            ResourceFolderTree tree = new ResourceFolderTree(builder.context, project);
            tree.setGlobalFolderVisible(true);
            tree.setRootResource(project.getResources()[0]);
            tree.resetFilterLists();
            tree.setRootResource(project.getResources()[0]);
            assertEquals(3, tree.getModel().getChildCount(tree.getModel().getRoot()));
        });
    }
}
