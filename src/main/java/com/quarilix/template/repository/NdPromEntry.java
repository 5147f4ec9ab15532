package com.quarilix.template.repository;

/**
 * An entry of an open project: a project directory, an item, or the project itself.
 */
public interface NdPromEntry extends NdRomEntry
{
    NdPromProject getProject();

    NdPromDirectory getParentDirectory() throws NdRomException;
}
