package com.quarilix.devtools.rules;

/**
 * NdDevResourceSubNodeBuilder 
 * 
 * Abstraction that identifies a resource that consists of sub-resources,
 * allowing the sub-resources to be provided on demand.
 */
public interface NdDevResourceSubNodeBuilder {

    /**
     * Returns a collection of NdDevResources that constitute the child nodes of the given
     * resource.
     *
     * @param parent The resource whose children resources need to be provided.
     * @return An  array of resources as the children of this resource
     */
    public NdDevResource[] getResourceChildrenForSubNodes(NdDevResource parent);

    /**
     * Returns a resource that represents the parent node for the children resources
     * branch.
     *
     * @param topResource The parent resource for which is needed to find the
     * appropriate parent resource
     * @return        The resource that represents the parent node for the children
     *                branch
     */
    public NdDevResource getResourceForParentNode(NdDevResource topResource);

}
