package com.quarilix.template.engine;

/** A deployment definition instance: the instance that describes what is deployed and how. */
public class NdDeployment {

	private final NdInstantiation instantiation;

	public NdDeployment(NdInstantiation instantiation) {
		this.instantiation = instantiation;
	}

	public NdInstantiation getInstantiation() {
		return instantiation;
	}
}
