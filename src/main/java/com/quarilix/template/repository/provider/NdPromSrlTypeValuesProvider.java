package com.quarilix.template.repository.provider;

import com.quarilix.template.engine.NdTemplateValueProvider;

/**
 * A value provider that offers the values of an SRL type.
 */
public abstract class NdPromSrlTypeValuesProvider extends NdTemplateValueProvider
{
}
