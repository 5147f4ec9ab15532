package com.quarilix.template.engine;

/** A provider that works out a default value for the element being filled. */
public interface NdProvidesDefaultValue {

	String getDefaultValue(NdProviderContext context) throws NdTemplateException;
}
