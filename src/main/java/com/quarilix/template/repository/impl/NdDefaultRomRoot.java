/*
 * Is the top directory of a connected repository. It has no root or parent above it, keeps the
 * connection context it was opened with, and shows the connection's name, or else its system
 * description, as its display name.
 */
package com.quarilix.template.repository.impl;

import com.quarilix.repository.base.internal.NdStoreDirectory;
import com.quarilix.template.repository.NdRomConnectionContext;
import com.quarilix.template.repository.NdRomDirectory;
import com.quarilix.template.repository.NdRomRoot;

/**
 * The root directory of a connected repository.
 */
public class NdDefaultRomRoot extends NdDefaultRomDirectory implements NdRomRoot
{
    private final NdRomConnectionContext context;

    public NdDefaultRomRoot(NdRomConnectionContext context, NdStoreDirectory rootDirectory)
    {
        // Null root and parent mark this as the top of the tree, and getParentDirectory below
        // answers null to match.
        super(null, null, rootDirectory);
        this.context = context;
    }

    public NdRomConnectionContext getConnectionContext()
    {
        return context;
    }

    @Override
    public String getDisplayName()
    {
        String name = context.getRepositoryConnection().getName();
        // A connection with no name still gets a label, taken from its system description.
        return name != null ? name : context.getRepositoryConnection().getSystemDescription();
    }

    @Override
    public NdRomDirectory getParentDirectory()
    {
        return null;
    }
}
