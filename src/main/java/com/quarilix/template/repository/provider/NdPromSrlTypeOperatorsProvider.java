package com.quarilix.template.repository.provider;

import com.quarilix.template.engine.NdTemplateValueProvider;

/**
 * A value provider that offers the operators of an SRL type.
 */
public abstract class NdPromSrlTypeOperatorsProvider extends NdTemplateValueProvider
{
}
