package com.quarilix.template.engine.provider;

/** An argument made of several named arguments, repeated as a group. */
public class NdDesignProviderMultiArg extends NdDesignProviderArg {

	private final NdDesignProviderArg[] argumentDescriptors;

	public NdDesignProviderMultiArg(String name, NdDesignProviderArg[] argumentDescriptors) {
		super(name);
		this.argumentDescriptors = argumentDescriptors == null ? new NdDesignProviderArg[0] : argumentDescriptors;
		setMultiple(true);
	}

	public NdDesignProviderArg[] getArgumentDescriptors() {
		return argumentDescriptors;
	}
}
