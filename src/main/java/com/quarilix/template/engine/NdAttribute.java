package com.quarilix.template.engine;

/** A name and value attached to a template parameter. */
public class NdAttribute implements java.io.Serializable {

	private final String name;
	private final String value;

	public NdAttribute(String name, String value) {
		this.name = name;
		this.value = value;
	}

	public String getName() {
		return name;
	}

	public String getValue() {
		return value;
	}
}
