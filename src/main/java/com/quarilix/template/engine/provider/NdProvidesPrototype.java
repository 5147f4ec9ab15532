package com.quarilix.template.engine.provider;

import com.quarilix.template.engine.NdProviderContext;
import com.quarilix.template.engine.NdTemplateException;

/**
 * A provider whose values are modelled on a prototype, named by its argument "prototype"; the
 * template editor shows that argument alone.
 */
public interface NdProvidesPrototype {

	String getPrototype(NdProviderContext context) throws NdTemplateException;
}
