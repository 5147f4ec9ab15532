package com.quarilix.template.repository;

/**
 * One entry of a version operation whose identifier is already used by another entry of the
 * project.
 */
public class NdRomVersioningGUIDConflictException extends NdRomException
{
    private final NdRomEntry entry;
    private final NdRomEntry conflictingEntry;

    public NdRomVersioningGUIDConflictException(String message, NdRomEntry entry, NdRomEntry conflictingEntry)
    {
        super(message);
        this.entry = entry;
        this.conflictingEntry = conflictingEntry;
    }

    public NdRomEntry getEntry()
    {
        return entry;
    }

    public NdRomEntry getConflictingEntry()
    {
        return conflictingEntry;
    }
}
