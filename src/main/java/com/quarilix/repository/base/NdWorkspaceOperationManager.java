package com.quarilix.repository.base;

/**
 * Prepares workspace entries for a change: returns the entries to change (checked out where
 * the workspace has version control).
 */
public interface NdWorkspaceOperationManager
{
    NdWorkspaceEntry[] modifyRule(NdWorkspaceEntry entry) throws NdRepositoryException;
}
