package com.quarilix.template.repository;

public interface NdRomSchemaManager
{
    NdRomSchemaElement[] getSchemaElements();
}
