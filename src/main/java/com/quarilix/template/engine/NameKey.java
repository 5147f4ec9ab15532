package com.quarilix.template.engine;

/** Asks for the content annotation that stands for a resource name. */
public class NameKey extends ContentAnnotation {

	public NameKey(String name) {
		super(name);
	}
}
