/*
 * An instantiation failure of its own type, with a message and, optionally, the element.
 */
package com.quarilix.template.engine;

public class NdMissingValueException extends NdInstantiationException {

	public NdMissingValueException(String message) {
		super(message);
	}

	public NdMissingValueException(String message, NdInstantiationElement element) {
		super(message, element);
	}
}
