package com.quarilix.template.engine;

/** An instance that does not satisfy its template (a missing value, a value outside the allowed ones). */
public class NdInvalidInstantiationException extends NdInstantiationException {

	public NdInvalidInstantiationException(String message) {
		super(message);
	}

	public NdInvalidInstantiationException(String message, NdInstantiationElement element) {
		super(message, element);
	}
}
