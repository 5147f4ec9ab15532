/*
 * Answers the IDE's filter questions from the builder context's filters. A resource counts as
 * filtered in only if it maps to a builder resource that the active filter includes.
 */
package com.quarilix.builder.integration;

import com.quarilix.devtools.base.NdAdvisorBuilderContext;
import com.quarilix.devtools.rules.NdDevResource;
import com.quarilix.ide.integration.NdIdeFilterManager;

public class FilterManagerAdapter implements NdIdeFilterManager {
	private final NdAdvisorBuilderContext builderContext;

	public FilterManagerAdapter(NdAdvisorBuilderContext builderContext) {
		this.builderContext = builderContext;
	}

	public boolean isFilterPresent() {
		return builderContext.getFilters().getFilteredProjectView() != null;
	}

	/**
	 * An IDE object with no matching builder resource is reported as excluded rather than passed
	 * to the filter.
	 */
	public boolean isIncludedInFilteredProject(Object ideResource) {
		NdDevResource resource =
		builderContext.getResources().getResourceFor(ideResource);

		if(resource != null)
			return builderContext.getFilters().isIncludedInFilteredProject(resource);
		else
			return false;
	}
}
