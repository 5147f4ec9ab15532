/*
 * Describes a problem on a resource field with a text range, shown in blue, and records the
 * resource's name and class along with its parent's name and class. getResource resolves those
 * keys through the project on each call instead of returning the resource given to the
 * constructor. isResourceOf matches a candidate against the same four keys.
 */
package com.quarilix.devtools.rules;

import com.quarilix.devtools.iwb.NdDevProjectResource;

public class NdDevResourceLocator extends ResourceProblem {
	private String resourceName;
	private String parentName;
	private Class resourceClass;
	private Class parentClass;
	private int rangeStart, rangeEnd;
	
	NdDevResourceLocator(
		String message, NdDevResource resource, NdDevResourceField field,
		int rangeStart, int rangeEnd, boolean infoMessage
	) {
		super(message, resource, field, infoMessage);
		setForeground(RuleResourceBase.blueColor);
		resourceName = resource.getName();
		// The resource must have a parent resource, because a null parent throws here.
		parentName = resource.getParentResource().getName();
		resourceClass = resource.getClass();
		parentClass = resource.getParentResource().getClass();
		this.rangeStart = rangeStart;
		this.rangeEnd = rangeEnd;
	}

	NdDevResourceLocator(
		String message, NdDevResource resource, NdDevResourceField field,
		int rangeStart, int rangeEnd
	) {
		this(message, resource, field, rangeStart, rangeEnd, true);
	}

	NdDevResourceLocator(String message, NdDevResource resource, NdDevResourceField field) {
		this(message, resource, field, 0, 0);
	}
	
	@Override
	public NdDevResource getResource() {
		NdDevProjectResource p =
			super.getResource().getResourceManager().getProjectResource();
		// A project-wide lookup runs first. On a miss, the parent is found in the project and the
		// child is looked up inside it, and null is returned if either step fails.
		NdDevResource result = p.lookupResourceByName(resourceName, resourceClass);
		if (result == null) {
			result = p.lookupResourceByName(parentName, parentClass);
			if (result != null)
				result = result.lookupResourceByName(resourceName, resourceClass);
		}
		return result;
	}
	
	@Override
	public boolean isResourceOf(NdDevResource destination) {
		// Classes are compared by identity, so a subclass instance with equal names does not
		// match.
		return destination != null &&
			destination.getClass() == resourceClass &&
			destination.getName().equals(resourceName) &&
			destination.getParentResource() != null &&
			destination.getParentResource().getClass() == parentClass &&
			destination.getParentResource().getName().equals(parentName);
	}
	
	public NdDevResourceField getField() {
		return (NdDevResourceField)getMessageKey();
	}

	public int getRangeStart() {
		return rangeStart;
	}
	
	public int getRangeEnd() {
		return rangeEnd;
	}
}
