/*
 * A resource advisor holder for project resources; it only narrows the constructor's parameter
 * type.
 */
package com.quarilix.devtools.rules;

import com.quarilix.devtools.iwb.NdDevProjectResource;

public class ProjectResourceAdvisorHolder extends ResourceAdvisorHolder {

	public ProjectResourceAdvisorHolder(NdDevProjectResource resource) {
		super(resource);
	}
}
