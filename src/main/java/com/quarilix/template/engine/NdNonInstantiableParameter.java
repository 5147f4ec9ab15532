package com.quarilix.template.engine;

import com.quarilix.repository.naming.NdRepositoryItemReference;

/** A parameter that instances do not fill (it only names a template that the template uses). */
public class NdNonInstantiableParameter extends NdAbstractParameter {

	public NdNonInstantiableParameter(String ideName, NdRepositoryItemReference templateReference) {
		super(templateReference);
		setIdeName(ideName);
	}

	public boolean isInstantiable() {
		return false;
	}
}
