package com.quarilix.repository.base;

public interface NdWorkspaceOperationManager
{
    NdWorkspaceEntry[] modifyRule(NdWorkspaceEntry arg0);
}
