/*
 * Like the provider builder, except that templates also list nested templates. Subprojects use the
 * inherited rules, project folders list subfolders, templates and providers, and every other
 * resource returns null, meaning no children.
 */
package com.quarilix.devtools.rules;

import com.quarilix.devtools.base.NdAdvisorBuilderContext;
import com.quarilix.devtools.iwb.NdDevSubProjectResource;

/**
 * Builds sub-children only for folders, templates, and providers.
 *
 */
class TemplateProviderSubNodeBuilder extends DevResourceTree.ProjectItemsSubNodeBuilder {

	final DevResourceTree tree;
	
	TemplateProviderSubNodeBuilder(DevResourceTree tree, NdAdvisorBuilderContext builderContext) {
		super(builderContext);
		this.tree = tree;
	}

	public NdDevResource[] getResourceChildrenForSubNodes(final NdDevResource resource) {
		

		if (resource instanceof NdDevSubProjectResource) {
			return super.getResourceChildrenForSubNodes(resource);
		} else if (resource instanceof NdDevProjectFolderResource) {
			return resource.getResources(new Class[] { NdDevProjectFolderResource.class, NdDevTemplateResource.class, NdDevProviderResource.class });
		} else if (resource instanceof NdDevTemplateResource) {
			return resource.getResources(new Class[] { NdDevTemplateResource.class, NdDevProviderResource.class });
		} else {
			return null;
		}
	}
}
