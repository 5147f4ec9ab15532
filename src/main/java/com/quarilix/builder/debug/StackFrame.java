/*
 * Holds a fixed snapshot of one stack frame: the name, image name, variables and source locator
 * are set at construction and never change. Equality and hashing rest only on the identity object,
 * so two frames with different contents but the same identity object compare equal.
 */
package com.quarilix.builder.debug;

import com.quarilix.ide.debug.NdIdeSourceLocator;
import com.quarilix.ide.debug.NdIdeStackFrame;
import com.quarilix.ide.debug.NdIdeVariable;
import com.quarilix.util.NdBaseObject;

public class StackFrame implements NdIdeStackFrame
{
    private final NdIdeSourceLocator sourceLocator;
    private final Object identity;
    private final String name;
    private final String imageName;
    private final NdIdeVariable[] variables;

    public StackFrame(Object identity, String name, String imageName, NdIdeVariable[] variables,
        NdIdeSourceLocator sourceLocator)
    {
        super();
        this.sourceLocator = sourceLocator;
        this.identity = identity;
        this.name = name;
        this.imageName = imageName;
        this.variables = variables;
    }

    @Override
    public int hashCode()
    {
        // identity must be non-null, because its hashCode is called directly.
        return identity.hashCode();
    }

    @Override
    public boolean equals(Object obj)
    {
        boolean equal = false;
        if (obj instanceof StackFrame)
        {
            // Objects of any other class are never equal to a frame, even if they carry the same
            // identity.
            equal = NdBaseObject.areIdentical(((StackFrame) obj).identity, identity);
        }
        return equal;
    }

    public String getName()
    {
        return name;
    }

    public String getImageName()
    {
        return imageName;
    }

    public NdIdeVariable[] getVariables()
    {
        return variables;
    }

    public boolean hasVariables()
    {
        // variables must be non-null; a frame without variables can pass EMPTY_VARIABLES.
        return variables.length > 0;
    }

    public NdIdeSourceLocator getSourceLocator()
    {
        return sourceLocator;
    }

    /**
     * A shared zero-length array for frames that have no variables.
     */
    static final NdIdeVariable[] EMPTY_VARIABLES = new NdIdeVariable[0];
}
