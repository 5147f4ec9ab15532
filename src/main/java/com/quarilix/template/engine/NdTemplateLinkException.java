/*
 * An NdTemplateException subtype that adds no state; each constructor passes its arguments
 * straight to the matching superclass constructor.
 */
package com.quarilix.template.engine;

public class NdTemplateLinkException extends NdTemplateException {

	public NdTemplateLinkException() {
	}

	public NdTemplateLinkException(String message) {
		super(message);
	}

	public NdTemplateLinkException(String message, Throwable cause) {
		super(message, cause);
	}

	public NdTemplateLinkException(Throwable cause) {
		super(cause);
	}
}
