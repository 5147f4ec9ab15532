package com.quarilix.template.repository;

import java.util.ArrayList;
import java.util.List;

import com.quarilix.repository.naming.NdLocation;

/**
 * What a project copy has created so far, in order, so that a failed copy can be undone.
 */
public class NdPromProjectCopierSessionData
{
    private final List<NdLocation> created = new ArrayList<NdLocation>();

    public void addCreated(NdLocation location)
    {
        created.add(location);
    }

    public List<NdLocation> getCreated()
    {
        return new ArrayList<NdLocation>(created);
    }
}
