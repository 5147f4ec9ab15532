package com.quarilix.template.engine.provider;

import com.quarilix.template.engine.NdConstrainedListProvider;
import com.quarilix.template.engine.NdProviderContext;

/** A value that is true or false; the argument "default" gives the default. */
public class NdBooleanProvider extends NdConstrainedListProvider {

	public static final String DEFAULT_TRUE_VALUE = "true";
	public static final String DEFAULT_FALSE_VALUE = "false";

	public String[] listValues(NdProviderContext context) {
		return new String[] { DEFAULT_TRUE_VALUE, DEFAULT_FALSE_VALUE };
	}

	public String getDefaultValue(NdProviderContext context) {
		String d = getArgValue("default");
		return d == null ? DEFAULT_FALSE_VALUE : d;
	}
}
