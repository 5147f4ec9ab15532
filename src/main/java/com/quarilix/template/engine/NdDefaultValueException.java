package com.quarilix.template.engine;

/**
 * Default values could not all be set while an instance was generated; the partly filled
 * instance is carried so that callers can keep it. It is no template exception: callers handle
 * it apart.
 */
public class NdDefaultValueException extends Exception {

	private final NdInstantiationElement element;

	public NdDefaultValueException(String message, NdInstantiationElement element) {
		super(message);
		this.element = element;
	}

	public NdDefaultValueException(String message, NdInstantiationElement element, Throwable cause) {
		super(message, cause);
		this.element = element;
	}

	public NdInstantiationElement getInstantiationElement() {
		return element;
	}
}
