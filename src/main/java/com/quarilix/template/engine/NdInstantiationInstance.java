package com.quarilix.template.engine;

/**
 * An element that refers to a whole instance kept elsewhere (a value holder whose value is an
 * instance); it stands for that instance.
 */
public class NdInstantiationInstance extends NdInstantiationElement {

	private final NdInstantiation instance;

	public NdInstantiationInstance(NdAbstractParameter parameter, NdInstantiation instance) {
		super(parameter, instance == null ? null : instance.getTemplate());
		this.instance = instance;
	}

	public NdInstantiation getInstance() {
		return instance;
	}

	public NdInstantiationElement getReferencedElement() {
		return instance;
	}

	protected NdInstantiationElement copyNode() {
		return new NdInstantiationInstance(getParameter(), instance);
	}
}
