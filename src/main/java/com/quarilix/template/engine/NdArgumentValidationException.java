/*
 * Thrown by NdArgumentValidator.validateArgument to refuse a value; each constructor passes its
 * message and cause to NdTemplateException.
 */
package com.quarilix.template.engine;

public class NdArgumentValidationException extends NdTemplateException {

	public NdArgumentValidationException() {
	}

	public NdArgumentValidationException(String message) {
		super(message);
	}

	public NdArgumentValidationException(String message, Throwable cause) {
		super(message, cause);
	}

	public NdArgumentValidationException(Throwable cause) {
		super(cause);
	}
}
