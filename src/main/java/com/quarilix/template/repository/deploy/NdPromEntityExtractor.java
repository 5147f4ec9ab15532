package com.quarilix.template.repository.deploy;

import com.quarilix.template.repository.NdPromItem;
import com.quarilix.template.repository.NdPromProject;
import com.quarilix.template.repository.NdRomException;

/**
 * Chooses the items of a project whose entities a deployment takes.
 */
public interface NdPromEntityExtractor
{
    NdPromItem[] extractEntities(NdPromProject project) throws NdRomException;
}
