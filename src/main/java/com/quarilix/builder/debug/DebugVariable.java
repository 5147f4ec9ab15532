/*
 * Wraps a tree node whose resource is Labelled as an IDE variable. The name is the resource's kind
 * label, taken once at construction, and the declared type is its qualified label. The value
 * object is created eagerly through DebugValue.createValue.
 */
package com.quarilix.builder.debug;

import com.quarilix.devtools.rules.DevResourceNode;
import com.quarilix.devtools.rules.NdDevResource;
import com.quarilix.devtools.rules.NdDevTreeContentProvider;
import com.quarilix.ide.Labelled;
import com.quarilix.ide.debug.NdIdeValue;
import com.quarilix.ide.debug.NdIdeVariable;
import com.quarilix.util.NdBaseObject;

public class DebugVariable implements NdIdeVariable
{
    private final String valueName;
    private final DevResourceNode node;
    private final NdIdeValue value;

    public DebugVariable(NdDevTreeContentProvider provider, DevResourceNode node)
    {
        // This assertion backs the Labelled casts made here and in DebugValue.
        NdBaseObject.advAssert(node.getResource() instanceof Labelled);
        this.node = node;
        valueName = ((Labelled) getResource()).getKindLabel();
        // Must run after node is assigned, because createValue reads the node back through
        // getNode.
        value = DebugValue.createValue(this, provider);
    }

    private NdDevResource getResource()
    {
        return node.getResource();
    }

    public String getDeclaredTypeName()
    {
        return ((Labelled) getResource()).getQualifiedLabel();
    }

    public String getName()
    {
        return valueName;
    }

    public String getImageName()
    {
        return getResource().getEnabledImageBaseName();
    }

    public NdIdeValue getValue()
    {
        return value;
    }

    DevResourceNode getNode()
    {
        return node;
    }
}
