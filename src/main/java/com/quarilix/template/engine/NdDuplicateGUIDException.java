/*
 * A separate NdTemplateException subtype that callers can catch on its own; each constructor
 * passes its message and cause to the superclass.
 */
package com.quarilix.template.engine;

public class NdDuplicateGUIDException extends NdTemplateException {

	public NdDuplicateGUIDException() {
	}

	public NdDuplicateGUIDException(String message) {
		super(message);
	}

	public NdDuplicateGUIDException(String message, Throwable cause) {
		super(message, cause);
	}

	public NdDuplicateGUIDException(Throwable cause) {
		super(cause);
	}
}
