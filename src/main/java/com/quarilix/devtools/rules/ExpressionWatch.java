package com.quarilix.devtools.rules;

/**
 * A watch on an expression rather than on a resource's objects; the watches panel lists only
 * resource watches, so it skips these.
 */
public class ExpressionWatch extends ResourceAdvisorHolder {
	public ExpressionWatch(NdDevResource resource) {
		super(resource);
	}
}
