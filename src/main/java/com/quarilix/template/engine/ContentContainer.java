package com.quarilix.template.engine;

/** Content that is kept apart from the object it belongs to, held by a named root element. */
public class ContentContainer extends NdNamedContent {

	public ContentContainer(String name) {
		super(name);
	}
}
