/*
 * An instantiation failure of its own type, with a message and optionally the element concerned.
 */
package com.quarilix.template.engine;

public class NdMissingArgumentException extends NdInstantiationException {

	public NdMissingArgumentException(String message) {
		super(message);
	}

	public NdMissingArgumentException(String message, NdInstantiationElement element) {
		super(message, element);
	}
}
