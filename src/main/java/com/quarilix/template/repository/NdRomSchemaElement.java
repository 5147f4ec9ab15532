package com.quarilix.template.repository;

public interface NdRomSchemaElement
{
    NdRomSchemaElementInfo getSchemaElementInfo();
}
