package com.quarilix.template.engine;

/** The content container of a repository resource; it knows the resource it belongs to. */
public class ResourceContentContainer extends ContentContainer {

	private final Object resource;
	private final Object previousKey;
	private final Object nextKey;

	/** The keys name the resources before and after this one in the generated content. */
	public ResourceContentContainer(String name, Object resource, Object previousKey, Object nextKey) {
		super(name);
		this.resource = resource;
		this.previousKey = previousKey;
		this.nextKey = nextKey;
	}

	public Object getPreviousKey() {
		return previousKey;
	}

	public Object getNextKey() {
		return nextKey;
	}

	public Object getResource() {
		return resource;
	}
}
