package com.quarilix.ide.integration;

/**
 * The filter of the project view.
 */
public interface NdIdeFilterManager {
    public boolean isFilterPresent();

    public boolean isIncludedInFilteredProject(Object resource);
}
