/*
 * An object that supplies a provider's management properties as an NdInstantiation; reading them
 * can throw NdRomException.
 */
package com.quarilix.template.repository.properties;

import com.quarilix.template.engine.NdInstantiation;

public interface NdPromProviderManagementPropertiesHolder extends NdPromManagementPropertiesHolder
{
    NdInstantiation getProviderManagementProperties() throws com.quarilix.template.repository.NdRomException;
}
