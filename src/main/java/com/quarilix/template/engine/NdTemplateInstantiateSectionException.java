package com.quarilix.template.engine;

/** A content section failed to generate; the node is the instance element it failed on. */
public class NdTemplateInstantiateSectionException extends NdTemplateException {

	private final NdInstantiationElement node;

	public NdTemplateInstantiateSectionException(String message, NdInstantiationElement node, Throwable cause) {
		super(message, cause);
		this.node = node;
	}

	public NdInstantiationElement getNode() {
		return node;
	}
}
