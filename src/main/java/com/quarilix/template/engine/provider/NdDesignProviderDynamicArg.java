package com.quarilix.template.engine.provider;

/** An argument that only takes its value from the instance (a parameter path), possibly a list. */
public class NdDesignProviderDynamicArg extends NdDesignProviderSingleArg {

	private boolean list;

	public NdDesignProviderDynamicArg(String name, boolean list) {
		super(name);
		this.list = list;
		setDynamicOnly(true);
	}

	public boolean isList() {
		return list;
	}
}
