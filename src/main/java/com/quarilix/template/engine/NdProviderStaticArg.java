package com.quarilix.template.engine;

/** A provider argument whose value is written in the template. */
public abstract class NdProviderStaticArg extends NdProviderArg {

	protected NdProviderStaticArg(String name) {
		super(name);
	}

	public boolean isDynamic() {
		return false;
	}

	/** A copy of this argument with the same name and values. */
	public abstract NdProviderStaticArg copy();
}
