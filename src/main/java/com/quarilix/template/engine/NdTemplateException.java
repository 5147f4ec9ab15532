package com.quarilix.template.engine;

/**
 * A failure while a template is read, resolved or instantiated. It may wrap the exception that
 * caused it; {@link #getSourceThrowable()} walks down to the first cause that is not a template
 * exception itself.
 */
public class NdTemplateException extends com.quarilix.util.NdWrappedException {

	public NdTemplateException() {
	}

	public NdTemplateException(String message) {
		super(message);
	}

	public NdTemplateException(String message, Throwable cause) {
		super(message, cause);
	}

	public NdTemplateException(Throwable cause) {
		super(cause == null ? null : cause.getMessage(), cause);
	}

	public NdTemplateException(Throwable cause, String message) {
		super(message, cause);
	}

	/** The wrapped exception, or null. */
	public Throwable getException() {
		return getCause();
	}

	/** The innermost cause that is not a template exception, or this exception when none is wrapped. */
	public Throwable getSourceThrowable() {
		Throwable t = this;
		while (t instanceof NdTemplateException && t.getCause() != null && t.getCause() != t)
			t = t.getCause();
		return t;
	}
}
