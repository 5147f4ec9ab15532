/*
 * An object that supplies a template's management properties as an NdInstantiation; reading them
 * can throw NdRomException.
 */
package com.quarilix.template.repository.properties;

import com.quarilix.template.engine.NdInstantiation;

public interface NdPromTemplateManagementPropertiesHolder extends NdPromManagementPropertiesHolder
{
    NdInstantiation getTemplateManagementProperties() throws com.quarilix.template.repository.NdRomException;
}
