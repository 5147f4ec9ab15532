package com.quarilix.template.engine;

/** Marks generated content as the content of one resource (an item of the project), by its name. */
public class ResourceAnnotation extends ContentAnnotation {

	public ResourceAnnotation(String resourceName) {
		super(resourceName);
	}
}
