package com.quarilix.template.engine.provider;

import com.quarilix.template.engine.NdProviderContext;

/** A decimal number, as the rule language writes it (2.5, -1, 1e3); the argument "default" gives the default. */
public class NdRealProvider extends NdStringProvider {

	public boolean isValidInstantiation(NdProviderContext context, String value) {
		try {
			new java.math.BigDecimal(value);
			return true;
		} catch (RuntimeException e) {
			return false;
		}
	}

	/** The provider type that New Provider offers it as. */
	public String getDisplayName(NdProviderContext context) {
		return "Real provider";
	}

	public String getDescription(NdProviderContext context) {
		return "A decimal number";
	}
}
