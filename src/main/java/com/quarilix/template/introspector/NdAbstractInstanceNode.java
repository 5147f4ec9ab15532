package com.quarilix.template.introspector;

/**
 * A place in the display of an instance that shows an element of the instance: the element's
 * path, and the name of the instance section the element is shown from.
 */
public abstract class NdAbstractInstanceNode {

	private final String path;
	private final String instanceSectionName;

	protected NdAbstractInstanceNode(String path, String instanceSectionName) {
		this.path = path == null ? "" : path;
		this.instanceSectionName = instanceSectionName == null ? "" : instanceSectionName;
	}

	public String getPath() {
		return path;
	}

	public String getInstanceSectionName() {
		return instanceSectionName;
	}
}
