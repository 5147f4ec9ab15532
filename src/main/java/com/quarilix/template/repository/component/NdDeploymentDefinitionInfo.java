package com.quarilix.template.repository.component;

/**
 * A deployment definition chosen for a generation.
 */
public interface NdDeploymentDefinitionInfo
{
}
