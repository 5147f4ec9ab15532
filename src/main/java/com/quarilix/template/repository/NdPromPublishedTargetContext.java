package com.quarilix.template.repository;

import com.quarilix.repository.naming.NdLocation;

/**
 * Where a project is released or published to: a repository, the folder under which the copy
 * goes, the copy's name, and properties ("comment", "flattened", "subProjectProcess").
 */
public interface NdPromPublishedTargetContext
{
    /** @return the context of the target repository, connecting when needed. */
    NdRomConnectionContext getConnectionContext() throws NdRomException;

    NdLocation getParentLocation();

    String getName();

    /** @return whether the target project is to be made (else it exists and is updated). */
    boolean isNew();

    void setProperty(String name, String value);

    void setProperty(String name, boolean value);

    String getProperty(String name);
}
