package com.quarilix.template.engine;

import com.quarilix.util.NdWrappedRuntimeException;

/**
 * An unchecked failure on an instance element; the cause, when there is one, is the template
 * failure behind it. The node is the element concerned; callers that add a child keep it even
 * when this exception is thrown.
 */
public class NdInstantiationRuntimeException extends NdWrappedRuntimeException {

	private final NdInstantiationElement node;

	public NdInstantiationRuntimeException(String message) {
		this(message, null);
	}

	public NdInstantiationRuntimeException(String message, NdInstantiationElement node) {
		super(message);
		this.node = node;
	}

	public NdInstantiationRuntimeException(Throwable cause, NdInstantiationElement node) {
		super(cause);
		this.node = node;
	}

	public NdInstantiationElement getNode() {
		return node;
	}
}
