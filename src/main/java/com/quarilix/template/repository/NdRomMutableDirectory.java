package com.quarilix.template.repository;

public interface NdRomMutableDirectory extends NdRomDirectory
{
    void setDisplayName(String displayName) throws NdRomException;

    /** Protects the directory, and when recursive every entry under it, or lifts the protection. */
    void setProtected(boolean value, boolean recursive) throws NdRomException;
}
