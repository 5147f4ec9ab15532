package com.quarilix.template.engine;

/** The content container of a repository resource; it knows the resource it belongs to. */
public class ResourceContentContainer extends ContentContainer {

	private final Object resource;

	public ResourceContentContainer(String name, Object resource) {
		super(name);
		this.resource = resource;
	}

	public Object getResource() {
		return resource;
	}
}
