/*
 * Passes the resource hierarchy through unchanged, except that a resource the builder context's
 * project manager treats as a project reports no children, so it is never expanded.
 */
package com.quarilix.devtools.rules;

/**
 * A subnode builder that shows no children below project resources.
 *
 */
class ProjectManagerSubNodeBuilder implements NdDevResourceSubNodeBuilder {
	
	final DevResourceTree tree;
	
	ProjectManagerSubNodeBuilder(DevResourceTree tree) {
		this.tree = tree;
	}
	
	public NdDevResource[] getResourceChildrenForSubNodes(final NdDevResource resource) {
		if (tree.getBuilderContext3().getProjectManager().isProjectResource(resource)) {
			return null;
		} else {
			return resource.getResources();
		}
	}

	public NdDevResource getResourceForParentNode(NdDevResource resource) {
		return resource.getParentResource();
	} 
}
