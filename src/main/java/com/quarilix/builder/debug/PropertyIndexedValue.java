/*
 * Presents an indexed property as a value whose elements are fetched by range from the session
 * object manager. getSize asks the manager for the element count only while a session is active
 * and unfinished, and returns 0 otherwise. getVariables wraps each returned element resource in a
 * new tree node and a new DebugVariable. The no-argument getVariables and hasVariables both go
 * through getSize, so outside a live session the value shows no elements. Unlike the base class,
 * results are rebuilt on every call and are not cached.
 */
package com.quarilix.builder.debug;

import com.quarilix.devtools.rules.DevResourceNode;
import com.quarilix.devtools.rules.NdDevPropertyIndexedValueResource;
import com.quarilix.devtools.rules.NdDevPropertyResource;
import com.quarilix.devtools.rules.NdDevResource;
import com.quarilix.devtools.rules.NdDevSessionManager;
import com.quarilix.devtools.rules.NdDevSessionObjectManager;
import com.quarilix.devtools.rules.NdDevTreeContentProvider;
import com.quarilix.ide.debug.NdIdeIndexedValue;
import com.quarilix.ide.debug.NdIdeVariable;
import com.quarilix.util.NdArrayList;
import com.quarilix.util.NdBaseObject;

public class PropertyIndexedValue extends DebugValue implements NdIdeIndexedValue
{
    private NdDevResource getResource()
    {
        return getVariable().getNode().getResource();
    }

    PropertyIndexedValue(DebugVariable variable, NdDevTreeContentProvider provider)
    {
        super(variable, provider);
        // The assertion matches the casts to NdDevPropertyResource in getSize and getVariables.
        NdBaseObject.advAssert(getResource() instanceof NdDevPropertyResource);
    }

    public int getInitialOffset()
    {
        // Offsets start at zero, so getVariables(0, getSize()) covers every element.
        return 0;
    }

    public int getSize()
    {
        NdDevPropertyResource property = (NdDevPropertyResource) getResource();
        NdDevSessionObjectManager objectManager = property.getResourceManager().getSessionObjectManager();
        NdDevSessionManager sessionManager = objectManager.getSessionManager2();
        if (sessionManager.isSessionActive() && !sessionManager.isFinished())
        {
            return objectManager.getIndexedValueCount(property);
        }
        else
        {
            return 0;
        }
    }

    public NdIdeVariable getVariable(int offset)
    {
        // Requests a one-element range and returns null when the manager returns no element.
        NdIdeVariable[] variables = getVariables(offset, 1);
        if (variables.length > 0)
        {
            return variables[0];
        }
        else
        {
            return null;
        }
    }

    public NdIdeVariable[] getVariables(int offset, int length)
    {
        NdDevPropertyResource property = (NdDevPropertyResource) getResource();
        NdDevSessionObjectManager objectManager = property.getResourceManager().getSessionObjectManager();
        NdDevPropertyIndexedValueResource[] indexedValues = objectManager.getIndexedValuesRange(property, offset, length);
        NdArrayList list = new NdArrayList();
        NdDevTreeContentProvider provider = getProvider();
        for (int cc = 0; cc < indexedValues.length; cc++)
        {
            // Each element gets a fresh node, so variables from separate calls are distinct
            // objects.
            DevResourceNode node = new DevResourceNode(indexedValues[cc]);
            list.addElement(new DebugVariable(provider, node));
        }
        NdIdeVariable[] variables = new NdIdeVariable[list.size()];
        list.copyInto(variables);
        return variables;
    }

    @Override
    public NdIdeVariable[] getVariables()
    {
        return getVariables(0, getSize());
    }

    @Override
    public boolean hasVariables()
    {
        return getSize() > 0;
    }
}
