package com.quarilix.template.engine.provider;

import com.quarilix.template.engine.NdConstrainedListProvider;
import com.quarilix.template.engine.NdProviderContext;

/** A value that is true or false; the argument "default" gives the default. */
public class NdBooleanProvider extends NdConstrainedListProvider implements NdDesignProvider {

	public static final String DEFAULT_TRUE_VALUE = "true";
	public static final String DEFAULT_FALSE_VALUE = "false";

	public String[] listValues(NdProviderContext context) {
		return new String[] { DEFAULT_TRUE_VALUE, DEFAULT_FALSE_VALUE };
	}

	public String getDefaultValue(NdProviderContext context) {
		String d = getArgValue("default");
		return d == null ? DEFAULT_FALSE_VALUE : d;
	}

	/** The provider type that New Provider offers it as. */
	public String getDisplayName(NdProviderContext context) {
		return "Boolean provider";
	}

	public String getDescription(NdProviderContext context) {
		return "True or false";
	}

	/** The generic provider image. */
	public String getDisplayKey(NdProviderContext context) {
		return "Provider";
	}

	/** The argument it reads: "default". */
	public NdDesignProviderArg[] getArgumentDescriptors(NdProviderContext context) {
		return new NdDesignProviderArg[] { new NdDesignProviderSingleArg("default") };
	}
}
