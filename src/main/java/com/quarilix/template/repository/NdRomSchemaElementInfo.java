package com.quarilix.template.repository;

public interface NdRomSchemaElementInfo
{
    int getType();

    int getSubType();

    String getContentType();
}
