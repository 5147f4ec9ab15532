package com.quarilix.template.engine;

/** A template that is not well formed; it names the template. */
public class NdInvalidTemplateException extends NdTemplateException {

	private final NdTemplate template;

	public NdInvalidTemplateException(String message) {
		this(message, null);
	}

	public NdInvalidTemplateException(String message, NdTemplate template) {
		super(message);
		this.template = template;
	}

	public NdTemplate getTemplate() {
		return template;
	}

	/** The message, prefixed by the template's name when there is one. */
	public String createMessage() {
		String name = template == null ? null : template.getFullName();
		if (name == null || name.length() == 0)
			return getMessage();
		return name + ": " + getMessage();
	}
}
