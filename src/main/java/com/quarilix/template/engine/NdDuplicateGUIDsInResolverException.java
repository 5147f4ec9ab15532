/*
 * Another NdTemplateException subtype, caught on its own or together with the others as
 * NdTemplateException; its constructors only forward message and cause.
 */
package com.quarilix.template.engine;

public class NdDuplicateGUIDsInResolverException extends NdTemplateException {

	public NdDuplicateGUIDsInResolverException() {
	}

	public NdDuplicateGUIDsInResolverException(String message) {
		super(message);
	}

	public NdDuplicateGUIDsInResolverException(String message, Throwable cause) {
		super(message, cause);
	}

	public NdDuplicateGUIDsInResolverException(Throwable cause) {
		super(cause);
	}
}
