package com.quarilix.template.engine;

import com.quarilix.repository.naming.NdRepositoryItemReference;

/** A parameter whose value is a structured template; a repeatable one may take several. */
public class NdStructuredTemplateArgument extends NdAbstractParameter {

	private boolean repeatable;

	public NdStructuredTemplateArgument(String ideName, NdRepositoryItemReference templateReference) {
		super(templateReference);
		setIdeName(ideName);
	}

	public boolean isTemplateArgument() {
		return true;
	}

	public boolean isRepeatable() {
		return repeatable;
	}

	public void setRepeatable(boolean repeatable) {
		this.repeatable = repeatable;
	}
}
