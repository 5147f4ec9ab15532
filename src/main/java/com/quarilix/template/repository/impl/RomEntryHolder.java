package com.quarilix.template.repository.impl;

import com.quarilix.template.repository.NdRomEntry;

/**
 * A project entry over a repository entry; a new item holds none until it is stored.
 */
public interface RomEntryHolder
{
    NdRomEntry getRomEntry();
}
