package com.quarilix.ide.debug;

/**
 * A frame of a stopped session, with its variables and the place in the source it stands for.
 */
public interface NdIdeStackFrame {
    public String getName();

    public String getImageName();

    public NdIdeVariable[] getVariables();

    public boolean hasVariables();

    public NdIdeSourceLocator getSourceLocator();
}
