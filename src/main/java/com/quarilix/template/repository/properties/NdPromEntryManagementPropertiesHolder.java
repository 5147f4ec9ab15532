/*
 * An object that supplies the management properties of entries as an NdInstantiation; reading them
 * can throw NdRomException.
 */
package com.quarilix.template.repository.properties;

import com.quarilix.template.engine.NdInstantiation;

public interface NdPromEntryManagementPropertiesHolder extends NdPromManagementPropertiesHolder
{
    NdInstantiation getEntryManagementProperties() throws com.quarilix.template.repository.NdRomException;
}
