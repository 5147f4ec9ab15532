package com.quarilix.template.repository.deploy;

import com.quarilix.template.repository.NdPromProject;
import com.quarilix.template.repository.NdRomException;

/**
 * Gives the view of a project that a filter lets through.
 */
public interface NdFilteredPromProjectExtractor extends NdRomExtractor
{
    NdPromProject extractFilteredProject(NdPromProject project) throws NdRomException;
}
