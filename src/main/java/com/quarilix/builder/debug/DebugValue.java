/*
 * Presents the resource behind a debug variable as an IDE value: its string form, its declared
 * type and its child variables. createValue picks the indexed subclass for indexed property
 * resources and this class for everything else. Children are built lazily from the tree provider's
 * nodes, keeping only children whose resources are Labelled, and are cached after the first call.
 */
package com.quarilix.builder.debug;

import com.quarilix.devtools.rules.DevResourceNode;
import com.quarilix.devtools.rules.NdDevPropertyResource;
import com.quarilix.devtools.rules.NdDevResource;
import com.quarilix.devtools.rules.NdDevSessionManager;
import com.quarilix.devtools.rules.NdDevTreeContentProvider;
import com.quarilix.ide.Labelled;
import com.quarilix.ide.debug.NdIdeValue;
import com.quarilix.ide.debug.NdIdeVariable;
import com.quarilix.util.NdArrayList;

import java.util.Enumeration;

public class DebugValue implements NdIdeValue
{
    private final DebugVariable variable;
    private final NdDevTreeContentProvider provider;
    private NdIdeVariable[] children;

    /**
     * Returns PropertyIndexedValue only when the resource is a property resource and isIndexed is
     * true; every other resource, property or not, gets a plain DebugValue.
     */
    static DebugValue createValue(DebugVariable variable, NdDevTreeContentProvider provider)
    {
        DebugValue value;
        NdDevResource resource = variable.getNode().getResource();
        if (resource instanceof NdDevPropertyResource)
        {
            if (((NdDevPropertyResource)resource).isIndexed())
            {
                value = new PropertyIndexedValue(variable, provider);
            }
            else
            {
                value = new DebugValue(variable, provider);
            }
        }
        else
        {
            value = new DebugValue(variable, provider);
        }
        return value;
    }

    private NdDevResource getResource()
    {
        return variable.getNode().getResource();
    }

    private NdDevSessionManager getSessionManager()
    {
        // The session manager is reached through the resource's own manager chain, so it belongs
        // to the session that owns this resource.
        return getResource().getResourceManager().getSessionObjectManager().getSessionManager2();
    }

    DebugValue(DebugVariable variable, NdDevTreeContentProvider provider)
    {
        this.variable = variable;
        this.provider = provider;
    }

    protected final DebugVariable getVariable()
    {
        return variable;
    }

    protected final NdDevTreeContentProvider getProvider()
    {
        return provider;
    }

    public String getDeclaredTypeName()
    {
        return variable.getDeclaredTypeName();
    }

    public String getValueString()
    {
        // The unchecked cast relies on DebugVariable's constructor, which asserts that the
        // resource is Labelled.
        return ((Labelled) variable.getNode().getResource()).getValueExpression();
    }

    public NdIdeVariable[] getVariables()
    {
        // The array is built once and kept in the field, so later calls return the same array even
        // if the node's children change afterwards.
        NdIdeVariable[] children = this.children;
        if (children == null)
        {
            DevResourceNode node = variable.getNode();
            // The provider loads the node's children first, so the enumeration below sees them.
            provider.loadChildren(node);
            NdArrayList list = new NdArrayList();
            for (Enumeration<?> enu = node.children(); enu.hasMoreElements();)
            {
                DevResourceNode child = (DevResourceNode) enu.nextElement();
                // Non-Labelled children are skipped because the DebugVariable constructor requires
                // a Labelled resource.
                if (child.getResource() instanceof Labelled)
                {
                    list.addElement(new DebugVariable(provider, child));
                }
            }
            children = new NdIdeVariable[list.size()];
            list.copyInto(children);
            this.children = children;
        }
        return children;
    }

    public boolean hasVariables()
    {
        NdDevSessionManager manager = getSessionManager();
        // Outside an active, unfinished session this always reports false without consulting the
        // provider.
        if (manager.isSessionActive() && !manager.isFinished())
        {
            DevResourceNode node = variable.getNode();
            return !provider.hasChildren(node);
        }
        else
        {
            return false;
        }
    }
}
