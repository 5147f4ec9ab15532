package com.quarilix.template.engine;

/** An unchecked wrapper of a template failure. */
public class NdTemplateRuntimeException extends RuntimeException {

	public NdTemplateRuntimeException(String message) {
		super(message);
	}

	public NdTemplateRuntimeException(Throwable cause) {
		super(cause == null ? null : cause.getMessage(), cause);
	}
}
