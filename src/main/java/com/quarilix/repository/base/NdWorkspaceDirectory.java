/*
 * Joins workspace entry and repository directory in one type, adding no members.
 */
package com.quarilix.repository.base;

public interface NdWorkspaceDirectory extends NdWorkspaceEntry, NdRepositoryDirectory
{
}
