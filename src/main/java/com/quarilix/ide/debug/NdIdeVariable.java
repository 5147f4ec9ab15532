package com.quarilix.ide.debug;

/**
 * A variable shown in the debugger.
 */
public interface NdIdeVariable {
    public String getName();

    public String getDeclaredTypeName();

    public String getImageName();

    public NdIdeValue getValue();
}
