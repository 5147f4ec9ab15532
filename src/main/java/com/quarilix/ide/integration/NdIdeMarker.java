package com.quarilix.ide.integration;

/**
 * A marker (breakpoint, trace, lock, ...) shown on an item.
 */
public interface NdIdeMarker {
    public String getName();

    public String getTooltipText();

    public boolean isEnabled();

    public boolean isSkipped();

    /** The tooltip in the project explorer. */
    public String getNdDevExplorerNodeMarkerTooltipText();
}
