/*
 * An object that supplies a project's management properties as an NdInstantiation; reading them
 * can throw NdRomException.
 */
package com.quarilix.template.repository.properties;

import com.quarilix.template.engine.NdInstantiation;

public interface NdPromProjectManagementPropertiesHolder extends NdPromManagementPropertiesHolder
{
    NdInstantiation getProjectManagementProperties() throws com.quarilix.template.repository.NdRomException;
}
