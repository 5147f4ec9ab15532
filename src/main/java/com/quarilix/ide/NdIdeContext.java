package com.quarilix.ide;

/**
 * What an exception processor needs from the IDE: the project item errors are reported against
 * when they name none, and the resource manager that finds items.
 */
public interface NdIdeContext {
    public NdIdeResource getResource();

    public NdIdeResourceManager getResourceManager();
}
