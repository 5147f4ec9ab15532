package com.quarilix.devtools.rules;

/**
 * A line of a resource field that carries a debug marker (a field breakpoint): what the editor's
 * marker border needs to pick the marker image.
 */
public interface MarkerLocation {

    public NdDevResource getResource();

    public NdDevResourceField getField();

    public int getLine();

    public NdDevBreakpointManager getDebugSupport();

    public boolean isEnabled();
}
