package com.quarilix.template.repository;

/**
 * Knows the kinds of items that a repository holds.
 */
public interface NdRomSchemaManager
{
    NdRomSchemaElement[] getSchemaElements();

    /** @return the element of that type and subtype, or null. */
    NdRomSchemaElement lookupSchemaElement(int type, int subType);
}
