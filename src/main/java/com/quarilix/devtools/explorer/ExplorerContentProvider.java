/*
 * Supplies tree content for explorer resource nodes but never loads children itself; a node
 * reports children only when its children state is 1, and then the inherited provider decides.
 */
package com.quarilix.devtools.explorer;

import com.quarilix.devtools.rules.NdDevPanel;

import com.quarilix.devtools.rules.DevResourceNode;
import com.quarilix.devtools.rules.NdDevTreeContentProvider;

public class ExplorerContentProvider extends NdDevTreeContentProvider 
{
    /**
     * Constructor
     *
     * @param owner
     */
    public ExplorerContentProvider(NdDevPanel owner)
    {
        super(owner.getContext());
        this.owner = owner;
    }
    
    /**
     * Left empty, so expanding a node never fetches children through this provider.
     */
    @Override
    public void loadChildren(DevResourceNode node)
    {
        // do nothing
    }

    @Override
    public boolean hasChildren(Object o)
    {
        DevResourceNode node = (DevResourceNode)o;
        if (node.getChildrenState() == 1)
            return super.hasChildren(o);
        else
            return false;
    }


    
    // fields
    private NdDevPanel owner;
      
}
