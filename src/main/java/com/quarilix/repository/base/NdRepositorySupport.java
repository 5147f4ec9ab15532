package com.quarilix.repository.base;

public class NdRepositorySupport
{
    public boolean isCheckedOutByThisUser(NdRepositoryEntryLockInfo arg0)
    {
        throw new UnsupportedOperationException("NdRepositorySupport.isCheckedOutByThisUser");
    }

    public boolean isLocallyCreatedByAnotherUser(NdRepositoryVersionResultSet arg0)
    {
        throw new UnsupportedOperationException("NdRepositorySupport.isLocallyCreatedByAnotherUser");
    }

    public boolean isCheckedOutByAnotherUser(NdRepositoryEntryLockInfo arg0)
    {
        throw new UnsupportedOperationException("NdRepositorySupport.isCheckedOutByAnotherUser");
    }

    public boolean isCheckedOutByThisUserInAnotherWorkspace(NdRepositoryEntryLockInfo arg0)
    {
        throw new UnsupportedOperationException("NdRepositorySupport.isCheckedOutByThisUserInAnotherWorkspace");
    }

    public NdRepositoryEntry lookupEntry(NdWorkspace arg0, String arg1)
    {
        throw new UnsupportedOperationException("NdRepositorySupport.lookupEntry");
    }

    public boolean isLocallyCreatedByThisUser(NdRepositoryVersionResultSet arg0)
    {
        throw new UnsupportedOperationException("NdRepositorySupport.isLocallyCreatedByThisUser");
    }

    public boolean isLocallyModifiedByThisUser(NdRepositoryVersionResultSet arg0)
    {
        throw new UnsupportedOperationException("NdRepositorySupport.isLocallyModifiedByThisUser");
    }

    public boolean isNotCheckedOut(NdRepositoryEntryLockInfo arg0)
    {
        throw new UnsupportedOperationException("NdRepositorySupport.isNotCheckedOut");
    }

    public String getRepositoryUsername(NdRepository arg0)
    {
        throw new UnsupportedOperationException("NdRepositorySupport.getRepositoryUsername");
    }

    public String getRepositoryPassword(NdRepository arg0)
    {
        throw new UnsupportedOperationException("NdRepositorySupport.getRepositoryPassword");
    }

    public NdRepositoryEntryAttribute[] getRepositoryEntryAttributes(NdRepositoryEntry arg0, String[] arg1)
    {
        throw new UnsupportedOperationException("NdRepositorySupport.getRepositoryEntryAttributes");
    }

    public boolean isUpdateNeeded(NdRepositoryVersionResultSet arg0)
    {
        throw new UnsupportedOperationException("NdRepositorySupport.isUpdateNeeded");
    }

    public String getRepositoryEntryAttributeValue(NdWorkspaceItem arg0, String arg1)
    {
        throw new UnsupportedOperationException("NdRepositorySupport.getRepositoryEntryAttributeValue");
    }

    public boolean isLogicallyDeleted(NdRepositoryVersionResultSet arg0)
    {
        throw new UnsupportedOperationException("NdRepositorySupport.isLogicallyDeleted");
    }

    public boolean isUpToDate(NdRepositoryVersionResultSet arg0)
    {
        throw new UnsupportedOperationException("NdRepositorySupport.isUpToDate");
    }
}
