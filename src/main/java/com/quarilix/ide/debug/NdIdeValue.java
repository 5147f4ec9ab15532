package com.quarilix.ide.debug;

/**
 * A value shown in the debugger; an object's value has variables of its own.
 */
public interface NdIdeValue {
    public String getDeclaredTypeName();

    public String getValueString();

    public NdIdeVariable[] getVariables();

    public boolean hasVariables();
}
