package com.quarilix.template.engine.provider;

import com.quarilix.template.engine.NdConstrainedListProvider;
import com.quarilix.template.engine.NdProviderContext;

/**
 * A list whose allowed values are the values of one argument (a list, several values or one);
 * the argument "default" gives the default value. The built-in list providers below use it with
 * the argument that names their values.
 */
abstract class NdArgumentListProvider extends NdConstrainedListProvider implements NdDesignProvider {

	private final String valuesArgName;
	private final String displayName;

	NdArgumentListProvider(String valuesArgName, String displayName) {
		this.valuesArgName = valuesArgName;
		this.displayName = displayName;
	}

	public String[] listValues(NdProviderContext context) {
		return getArgValues(valuesArgName);
	}

	public String getDefaultValue(NdProviderContext context) {
		return getArgValue("default");
	}

	/** The provider type that New Provider offers it as. */
	public String getDisplayName(NdProviderContext context) {
		return displayName;
	}

	public String getDescription(NdProviderContext context) {
		return "One of the values of the argument " + valuesArgName;
	}

	/** The generic provider image. */
	public String getDisplayKey(NdProviderContext context) {
		return "Provider";
	}

	/** The arguments it reads: the values argument, several in order, then "default". */
	public NdDesignProviderArg[] getArgumentDescriptors(NdProviderContext context) {
		NdDesignProviderArg values = new NdDesignProviderSingleArg(valuesArgName);
		values.setMultiple(true);
		return new NdDesignProviderArg[] { values, new NdDesignProviderSingleArg("default") };
	}
}
