package com.quarilix.template.engine;

/** A sub-instance failed; the container is the object (instance or template) that holds it. */
public class NdSubInstantiationException extends NdInstantiationException {

	private final Object container;

	public NdSubInstantiationException(String message, Object container, Throwable cause) {
		super(message, cause);
		this.container = container;
	}

	public Object getContainer() {
		return container;
	}
}
