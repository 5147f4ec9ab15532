package com.quarilix.template.repository;

public interface NdRomMutableDirectory extends NdRomDirectory
{
    void setDisplayName(String displayName) throws NdRomException;
}
