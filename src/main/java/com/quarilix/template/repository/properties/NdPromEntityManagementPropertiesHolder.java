/*
 * An object that supplies its entity's management properties as an NdInstantiation; reading them
 * can throw NdRomException.
 */
package com.quarilix.template.repository.properties;

import com.quarilix.template.engine.NdInstantiation;

public interface NdPromEntityManagementPropertiesHolder extends NdPromManagementPropertiesHolder
{
    NdInstantiation getEntityManagementProperties() throws com.quarilix.template.repository.NdRomException;
}
