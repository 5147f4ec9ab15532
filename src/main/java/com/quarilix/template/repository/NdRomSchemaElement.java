package com.quarilix.template.repository;

/**
 * An element of the repository schema: a kind of item, with its name.
 */
public interface NdRomSchemaElement
{
    String getName();

    NdRomSchemaElementInfo getSchemaElementInfo();
}
