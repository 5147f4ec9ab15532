package com.quarilix.template.engine;

/** Content that is kept apart from the object it belongs to: a named section of its own. */
public class ContentContainer extends NdContentSection {

	public ContentContainer(String name) {
		super(name);
	}
}
