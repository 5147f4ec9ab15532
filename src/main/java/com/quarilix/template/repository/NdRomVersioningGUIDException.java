package com.quarilix.template.repository;

/**
 * A version operation was refused because some of its entries conflict with other entries of
 * the project by their identifiers; each conflict is told on its own.
 */
public class NdRomVersioningGUIDException extends NdRomException
{
    private final NdRomVersioningGUIDConflictException[] conflicts;

    public NdRomVersioningGUIDException(String message, NdRomVersioningGUIDConflictException[] conflicts)
    {
        super(message);
        this.conflicts = conflicts == null ? new NdRomVersioningGUIDConflictException[0] : conflicts;
    }

    public NdRomVersioningGUIDConflictException[] getConflicts()
    {
        return conflicts;
    }
}
