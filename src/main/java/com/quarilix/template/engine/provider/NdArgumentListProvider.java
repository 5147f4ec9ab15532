package com.quarilix.template.engine.provider;

import com.quarilix.template.engine.NdConstrainedListProvider;
import com.quarilix.template.engine.NdProviderContext;

/**
 * A list whose allowed values are the values of one argument (a list, several values or one);
 * the argument "default" gives the default value. The built-in list providers below use it with
 * the argument that names their values.
 */
abstract class NdArgumentListProvider extends NdConstrainedListProvider {

	private final String valuesArgName;

	NdArgumentListProvider(String valuesArgName) {
		this.valuesArgName = valuesArgName;
	}

	public String[] listValues(NdProviderContext context) {
		return getArgValues(valuesArgName);
	}

	public String getDefaultValue(NdProviderContext context) {
		return getArgValue("default");
	}
}
