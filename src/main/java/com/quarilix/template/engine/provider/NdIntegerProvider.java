package com.quarilix.template.engine.provider;

import com.quarilix.template.engine.NdProviderContext;

/** A whole number, as the rule language writes it (15, -3); the argument "default" gives the default. */
public class NdIntegerProvider extends NdRealProvider {

	public boolean isValidInstantiation(NdProviderContext context, String value) {
		return value != null && value.matches("[-+]?[0-9]+");
	}

	/** The provider type that New Provider offers it as. */
	public String getDisplayName(NdProviderContext context) {
		return "Integer provider";
	}

	public String getDescription(NdProviderContext context) {
		return "A whole number";
	}
}
