package com.quarilix.template.engine.provider;

import com.quarilix.template.engine.NdProviderContext;
import com.quarilix.template.engine.NdTemplateException;

/** A provider that describes itself to the template editor: its names and its arguments. */
public interface NdDesignProvider {

	String getDisplayName(NdProviderContext context) throws NdTemplateException;

	String getDescription(NdProviderContext context) throws NdTemplateException;

	/** The key of the provider's image, or null. */
	String getDisplayKey(NdProviderContext context) throws NdTemplateException;

	NdDesignProviderArg[] getArgumentDescriptors(NdProviderContext context) throws NdTemplateException;
}
