/*
 * An object that supplies an instance's management properties as an NdInstantiation; reading them
 * can throw NdRomException.
 */
package com.quarilix.template.repository.properties;

import com.quarilix.template.engine.NdInstantiation;

public interface NdPromInstanceManagementPropertiesHolder extends NdPromManagementPropertiesHolder
{
    NdInstantiation getInstanceManagementProperties() throws com.quarilix.template.repository.NdRomException;
}
