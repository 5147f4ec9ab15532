package com.quarilix.template.repository.properties;

import com.quarilix.repository.naming.NdLocation;
import com.quarilix.template.engine.NdInstantiation;
import com.quarilix.template.repository.NdPromProject;
import com.quarilix.template.repository.NdRomEntry;
import com.quarilix.template.repository.NdRomException;

/**
 * Where the management property templates of a repository are, and the management properties
 * made from them.
 */
public interface NdRomManagementPropertiesManager
{
    NdRomManagementPropertiesTemplateManager getMPTemplateManager();

    /** @return the project item of the management property library, or null. */
    NdRomEntry getMPLibraryProjectRomEntry() throws NdRomException;

    NdPromProject getSystemProject() throws NdRomException;

    /** @return the location of the category template of the management properties of entries. */
    NdLocation getEntryMPCTLocation() throws NdRomException;

    /** @return the location of the category template of the management properties of an item type. */
    NdLocation getInnovatorEntityMPCTLocation(int type) throws NdRomException;

    /** @return the management properties that entities of the associated type have. */
    NdManagementPropertyDescriptor[] getManagementPropertyDescriptors(
            com.quarilix.template.repository.provider.NdPromProviderUtil.TypeAssociation association, NdPromProject project)
            throws NdRomException;

    /** @return new management properties of an item type, from its category template; null without one. */
    NdInstantiation createInnovatorManagementProperties(int type, NdPromProject project) throws NdRomException;
}
