package com.quarilix.devtools.rules;

/**
 * A subnode builder that does a direct mapping between logical hierarchy and tree hierarchy.
 *
 */
class DirectSubNodeBuilder implements NdDevResourceSubNodeBuilder {
	
	final DevResourceTree tree;
	
	DirectSubNodeBuilder(DevResourceTree tree) {
		this.tree = tree;
	}
	
	/**
	 * Children and parent are taken directly from the resource, with no filtering.
	 */
	public NdDevResource[] getResourceChildrenForSubNodes(final NdDevResource resource) {
			return resource.getResources();
	}
	
	public NdDevResource getResourceForParentNode(NdDevResource resource) {
		return resource.getParentResource();
	} 
}
