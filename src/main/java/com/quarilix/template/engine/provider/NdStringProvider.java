package com.quarilix.template.engine.provider;

import com.quarilix.template.engine.NdProviderContext;
import com.quarilix.template.engine.NdTemplateValueProvider;

/** Free text; the argument "default" gives the default value. */
public class NdStringProvider extends NdTemplateValueProvider {

	public String getDefaultValue(NdProviderContext context) {
		return getArgValue("default");
	}

	public boolean isValidInstantiation(NdProviderContext context, String value) {
		return value != null;
	}
}
