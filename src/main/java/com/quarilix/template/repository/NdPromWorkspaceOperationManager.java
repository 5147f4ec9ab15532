package com.quarilix.template.repository;

/**
 * Prepares project entries for a change: returns the entries to change (checked out where the
 * repository has version control).
 */
public interface NdPromWorkspaceOperationManager
{
    NdPromEntry[] modifyRule(NdPromEntry entry) throws NdRomException;

    boolean isSynchronizationSupported();
}
