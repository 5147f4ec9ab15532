/*
 * Signals a template resolve failure; the constructors pass any message and cause unchanged to the
 * parent exception.
 */
package com.quarilix.template.engine;

public class NdTemplateResolveException extends NdTemplateException {

	public NdTemplateResolveException() {
	}

	public NdTemplateResolveException(String message) {
		super(message);
	}

	public NdTemplateResolveException(String message, Throwable cause) {
		super(message, cause);
	}

	public NdTemplateResolveException(Throwable cause) {
		super(cause);
	}
}
