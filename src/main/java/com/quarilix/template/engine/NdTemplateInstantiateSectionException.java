package com.quarilix.template.engine;

/** A content section failed to generate; the node is the content element that failed. */
public class NdTemplateInstantiateSectionException extends NdTemplateException {

	private final Object node;

	public NdTemplateInstantiateSectionException(String message, Object node, Throwable cause) {
		super(message, cause);
		this.node = node;
	}

	public Object getNode() {
		return node;
	}
}
