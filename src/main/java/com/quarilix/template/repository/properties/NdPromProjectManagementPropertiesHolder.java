package com.quarilix.template.repository.properties;

import com.quarilix.template.engine.NdInstantiation;

public interface NdPromProjectManagementPropertiesHolder
{
    NdInstantiation getProjectManagementProperties();
}
