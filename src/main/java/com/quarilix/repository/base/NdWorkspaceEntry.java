package com.quarilix.repository.base;

public interface NdWorkspaceEntry extends com.quarilix.repository.base.NdRepositoryEntry
{
    boolean isDeleted();
}
