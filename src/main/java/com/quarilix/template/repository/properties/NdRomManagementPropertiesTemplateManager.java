/*
 * Finds the directories of the management property library, either as bare locations or as
 * directories resolved in a given project.
 */
package com.quarilix.template.repository.properties;

import com.quarilix.repository.naming.NdLocation;
import com.quarilix.template.repository.NdPromDirectory;
import com.quarilix.template.repository.NdPromProject;
import com.quarilix.template.repository.NdRomException;

/**
 * The directories of the management property library: its types, templates and category
 * templates.
 */
public interface NdRomManagementPropertiesTemplateManager
{
    /**
     * Needs no project, unlike the directory getters below.
     */
    NdLocation[] getAllMPDirectoryLocations() throws NdRomException;

    /**
     * Each getter resolves its library directory in the passed project, and the lookup may fail
     * with NdRomException.
     */
    NdPromDirectory getMPLibraryDirectory(NdPromProject project) throws NdRomException;

    NdPromDirectory getMPTypeDirectory(NdPromProject project) throws NdRomException;

    NdPromDirectory getMPTemplateDirectory(NdPromProject project) throws NdRomException;

    NdPromDirectory getMPCategoryTemplateDirectory(NdPromProject project) throws NdRomException;
}
