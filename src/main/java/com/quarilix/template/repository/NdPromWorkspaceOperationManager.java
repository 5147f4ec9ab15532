package com.quarilix.template.repository;

public interface NdPromWorkspaceOperationManager
{
    NdPromEntry[] modifyRule(NdPromEntry arg0);
    boolean isSynchronizationSupported();
}
