package com.quarilix.template.engine;

import com.quarilix.repository.naming.NdRepositoryItemReference;

/**
 * A parameter whose value must be one of the values its provider allows (a metaphor's decision
 * group, for instance).
 */
public class NdAllowedValuesParameter extends NdTemplateParameter {

	public NdAllowedValuesParameter(String ideName, NdRepositoryItemReference templateReference) {
		super(ideName, templateReference);
	}
}
