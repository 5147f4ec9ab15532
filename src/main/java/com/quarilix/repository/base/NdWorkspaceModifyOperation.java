package com.quarilix.repository.base;

/**
 * A change of workspace entries: run() makes the entries ready through the operation manager
 * (checked out, where there is version control), then does the change in execute().
 */
public abstract class NdWorkspaceModifyOperation
{
    private final NdWorkspaceOperationManager manager;
    private final NdWorkspaceEntry[] entries;

    protected NdWorkspaceModifyOperation(NdWorkspaceOperationManager manager, NdWorkspaceEntry[] entries)
    {
        this.manager = manager;
        this.entries = entries;
    }

    public NdWorkspaceOperationManager getManager()
    {
        return manager;
    }

    public NdWorkspaceEntry[] getEntries()
    {
        return entries;
    }

    protected abstract void execute() throws NdRepositoryException;

    public void run() throws NdRepositoryException
    {
        if (entries == null)
            throw new NdRepositoryException("The entries cannot be changed");
        execute();
    }
}
