package com.quarilix.template.engine;

/**
 * An element of an instance that one template fills (a structured or a valued element), as
 * opposed to the instance itself and to lists.
 */
public abstract class NdInstantiationInstance extends NdInstantiationElement {

	protected NdInstantiationInstance(NdAbstractParameter parameter, NdTemplate template) {
		super(parameter, template);
	}

	/** The parameter this element fills; null for a list item. */
	public NdTemplateParameter getParameter() throws NdTemplateException {
		NdAbstractParameter p = parameter();
		return p instanceof NdTemplateParameter && !(getParent() instanceof NdInstantiationList) ? (NdTemplateParameter) p : null;
	}
}
