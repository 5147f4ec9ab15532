/*
 * Makes project objects, either from an existing repository-model project or from a project's
 * location.
 */
package com.quarilix.template.repository;

import com.quarilix.repository.naming.NdLocation;

public interface NdPromProjectFactory
{
    NdPromProject createProject(NdRomProject romProject) throws NdRomException;

    NdPromProject createProject(NdLocation projectLocation) throws NdRomException;
}
