package com.quarilix.template.engine;

/**
 * An unchecked failure on an instance element. The node is the element concerned; callers that
 * add a child keep it even when this exception is thrown.
 */
public class NdInstantiationRuntimeException extends RuntimeException {

	private final NdInstantiationElement node;

	public NdInstantiationRuntimeException(String message) {
		this(message, null);
	}

	public NdInstantiationRuntimeException(String message, NdInstantiationElement node) {
		super(message);
		this.node = node;
	}

	public NdInstantiationElement getNode() {
		return node;
	}
}
