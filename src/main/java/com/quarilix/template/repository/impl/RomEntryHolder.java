package com.quarilix.template.repository.impl;

import com.quarilix.template.repository.NdRomEntry;

public interface RomEntryHolder
{
    NdRomEntry getRomEntry();
}
