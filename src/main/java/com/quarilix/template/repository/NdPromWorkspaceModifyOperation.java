package com.quarilix.template.repository;

/**
 * A change of project entries: run() makes the entries ready through the operation manager
 * (checked out, where there is version control), then does the change in execute().
 */
public abstract class NdPromWorkspaceModifyOperation
{
    private final NdPromWorkspaceOperationManager manager;
    private final NdPromEntry[] entries;

    protected NdPromWorkspaceModifyOperation(NdPromWorkspaceOperationManager manager, NdPromEntry[] entries)
    {
        this.manager = manager;
        this.entries = entries;
    }

    public NdPromWorkspaceOperationManager getManager()
    {
        return manager;
    }

    public NdPromEntry[] getEntries()
    {
        return entries;
    }

    protected abstract void execute() throws NdRomException;

    public void run() throws NdRomException
    {
        if (entries == null)
            throw new NdRomException("The entries cannot be changed");
        execute();
    }
}
