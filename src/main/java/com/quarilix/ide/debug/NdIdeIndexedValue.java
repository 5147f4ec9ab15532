package com.quarilix.ide.debug;

/**
 * A value with indexed parts (an array or indexed property), read a range at a time.
 */
public interface NdIdeIndexedValue extends NdIdeValue {
    public int getInitialOffset();

    public int getSize();

    public NdIdeVariable getVariable(int offset);

    public NdIdeVariable[] getVariables(int offset, int length);
}
