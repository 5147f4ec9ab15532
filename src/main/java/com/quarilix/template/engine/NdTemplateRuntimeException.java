package com.quarilix.template.engine;

import com.quarilix.util.NdWrappedRuntimeException;

/** An unchecked wrapper of a template failure. */
public class NdTemplateRuntimeException extends NdWrappedRuntimeException {

	public NdTemplateRuntimeException(String message) {
		super(message);
	}

	public NdTemplateRuntimeException(Throwable cause) {
		super(cause);
	}
}
