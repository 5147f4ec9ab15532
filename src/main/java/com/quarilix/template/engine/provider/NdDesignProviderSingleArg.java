package com.quarilix.template.engine.provider;

/** An argument with one value, and a default. */
public class NdDesignProviderSingleArg extends NdDesignProviderArg {

	private String defaultValue;

	public NdDesignProviderSingleArg(String name) {
		super(name);
	}

	public String getDefaultValue() {
		return defaultValue;
	}

	public void setDefaultValue(String defaultValue) {
		this.defaultValue = defaultValue;
	}
}
