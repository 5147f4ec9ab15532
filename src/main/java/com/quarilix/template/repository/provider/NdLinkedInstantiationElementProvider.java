package com.quarilix.template.repository.provider;

import com.quarilix.template.engine.NdTemplate;

import com.quarilix.template.engine.NdProviderContext;

public interface NdLinkedInstantiationElementProvider
{
    NdTemplate getTemplate(NdProviderContext context);
}
