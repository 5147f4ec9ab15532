/*
 * Keeps only folders and templates: subprojects use the inherited rules, project folders list
 * subfolders and templates, templates list nested templates, and any other resource returns null,
 * meaning no children.
 */
package com.quarilix.devtools.rules;

import com.quarilix.devtools.base.NdAdvisorBuilderContext;
import com.quarilix.devtools.iwb.NdDevSubProjectResource;

/**
 * Builds sub-children only for folders and templates.
 *
 */
class TemplateSubNodeBuilder extends DevResourceTree.ProjectItemsSubNodeBuilder {

	final DevResourceTree tree;
	
	TemplateSubNodeBuilder(DevResourceTree tree, NdAdvisorBuilderContext builderContext) {
		super(builderContext);
		this.tree = tree;
	}

	public NdDevResource[] getResourceChildrenForSubNodes(final NdDevResource resource) {

		if (resource instanceof NdDevSubProjectResource) {
			return super.getResourceChildrenForSubNodes(resource);
		} else if (resource instanceof NdDevProjectFolderResource) {
			return resource.getResources(new Class[] { NdDevProjectFolderResource.class, NdDevTemplateResource.class });
		} else if (resource instanceof NdDevTemplateResource) {
			return resource.getResources(NdDevTemplateResource.class);
		} else {
			return null;
		}
	}
}
