/*
 * The per-resource queries take the resource as a plain Object, the two parameterless checks cover
 * support overall, and restore is the only method returning void.
 */
package com.quarilix.ide.integration;

/**
 * Versioning of the host's items.
 */
public interface NdIdeVersioningSupport {
    public boolean isVersioningSupported();

    public boolean isPrivateWorkspaceSupported();

    public boolean isVersionable(Object resource);

    public boolean isVersioned(Object resource);

    public boolean hasVersioningHistory(Object resource);

    public boolean canDeleteInVersioning(Object resource);

    public boolean canUpdateInRepository(Object resource);

    public void restore(Object resource);
}
