/*
 * Tree node for a dev resource that carries the QueryKey it was built for; sorting is switched
 * off, so its children stay in insertion order.
 */
package com.quarilix.devtools.explorer;

import com.quarilix.devtools.rules.NdDevResource;
import com.quarilix.devtools.rules.DevResourceNode;

public class ExplorerItemNode extends DevResourceNode {

    /*
    ** Overriden from base
    */
    @Override
    protected boolean isSortEnabled() {
        return false;
    }

    private QueryKey key;

    public ExplorerItemNode(NdDevResource resource, QueryKey key) {
        super(resource);
        this.key = key;
    }

    public QueryKey getKey() {
        return key;
    }
}
