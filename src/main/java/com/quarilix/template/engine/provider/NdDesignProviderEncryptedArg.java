package com.quarilix.template.engine.provider;

/** A typed argument whose value is kept encrypted (a password); the editor hides it. */
public class NdDesignProviderEncryptedArg extends NdDesignProviderTypedArg {

	public NdDesignProviderEncryptedArg(String name) {
		super(name);
	}
}
