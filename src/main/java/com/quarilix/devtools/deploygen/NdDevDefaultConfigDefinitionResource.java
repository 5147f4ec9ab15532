/*
 * Abstract resource wrapper whose wrapped object is an NdConfigDefinition. It gives typed access
 * to that definition and a copy hook built on the definition's clone method.
 */
package com.quarilix.devtools.deploygen;

import com.quarilix.devtools.rules.NdDevResourceManager;
import com.quarilix.server.deploygen.definitions.NdConfigDefinition;

public abstract class NdDevDefaultConfigDefinitionResource extends NdDevConfigDefinitionResource {

	// -------------------------
	public NdDevDefaultConfigDefinitionResource(NdDevResourceManager resm,
			NdConfigDefinition cd) {
		super(resm, cd);

	}// ------------------------

	/**
	 * Creates a copy of the wrapped object.
	 */
	@Override
	protected Object cloneWrappedObject() {
		// Returns null instead of throwing when the definition does not support cloning, so a
		// caller can receive a null copy.
		NdConfigDefinition cd = (NdConfigDefinition) getWrappedObject();
		try {
			return (NdConfigDefinition) cd.clone();
		} catch (CloneNotSupportedException e) {
			return null;
		}
	}// -------------------

	@Override
	public NdConfigDefinition getConfigDefinition() {
		return (NdConfigDefinition) getWrappedObject();
	}
}
