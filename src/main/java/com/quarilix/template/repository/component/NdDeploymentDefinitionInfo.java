package com.quarilix.template.repository.component;

public interface NdDeploymentDefinitionInfo
{}
