package com.quarilix.template.repository.impl;

import com.quarilix.repository.base.internal.NdStoreItem;
import com.quarilix.template.repository.NdRomProject;

/**
 * A stored project: an item whose content is a project definition (see NdPromProjectDefinition).
 */
public class NdDefaultRomProject extends NdDefaultRomItem implements NdRomProject
{
    public NdDefaultRomProject(NdDefaultRomRoot root, NdDefaultRomDirectory parent, NdStoreItem item)
    {
        super(root, parent, item);
    }
}
