package com.quarilix.template.engine.provider;

import com.quarilix.template.engine.NdProviderContext;
import com.quarilix.template.engine.NdTemplateValueProvider;

/** Free text; the argument "default" gives the default value. */
public class NdStringProvider extends NdTemplateValueProvider implements NdDesignProvider {

	public String getDefaultValue(NdProviderContext context) {
		return getArgValue("default");
	}

	public boolean isValidInstantiation(NdProviderContext context, String value) {
		return value != null;
	}

	/** The provider type that New Provider offers it as. */
	public String getDisplayName(NdProviderContext context) {
		return "String provider";
	}

	public String getDescription(NdProviderContext context) {
		return "Free text";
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
