package com.quarilix.template.engine;

/** A failure while an instance is built or filled; it may name the element that failed. */
public class NdInstantiationException extends NdTemplateException {

	private NdInstantiationElement element;

	public NdInstantiationException() {
	}

	public NdInstantiationException(String message) {
		super(message);
	}

	public NdInstantiationException(String message, Throwable cause) {
		super(message, cause);
	}

	public NdInstantiationException(String message, NdInstantiationElement element) {
		super(message);
		this.element = element;
	}

	public NdInstantiationElement getInstantiationElement() {
		return element;
	}
}
