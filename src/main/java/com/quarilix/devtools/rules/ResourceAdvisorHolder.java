/*
 * Resource editor whose advisor handler is the diagram manager of getBuilderContext4.
 */
package com.quarilix.devtools.rules;

public class ResourceAdvisorHolder extends DevResourceEditorBase {
	public ResourceAdvisorHolder(NdDevResource resource) {
		super(resource);
	}
	
	protected ResourceWatchList getAdvisorHandler() {
		return getBuilderContext4().getDiagramManager();
	}	
}
