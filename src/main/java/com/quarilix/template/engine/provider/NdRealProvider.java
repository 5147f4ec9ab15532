package com.quarilix.template.engine.provider;

import com.quarilix.template.engine.NdProviderContext;
import com.quarilix.template.engine.NdTemplateValueProvider;

/** A decimal number, as the rule language writes it (2.5, -1, 1e3); the argument "default" gives the default. */
public class NdRealProvider extends NdTemplateValueProvider {

	public String getDefaultValue(NdProviderContext context) {
		return getArgValue("default");
	}

	public boolean isValidInstantiation(NdProviderContext context, String value) {
		try {
			new java.math.BigDecimal(value);
			return true;
		} catch (RuntimeException e) {
			return false;
		}
	}
}
