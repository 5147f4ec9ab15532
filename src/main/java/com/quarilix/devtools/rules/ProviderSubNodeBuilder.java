/*
 * Narrows children to what leads to providers: subprojects use the inherited project-item rules,
 * project folders list subfolders, templates and providers, templates list providers only, and
 * everything else has no children. Parent lookup is inherited, so instance-file containers are
 * skipped.
 */
package com.quarilix.devtools.rules;

import com.quarilix.devtools.base.NdAdvisorBuilderContext;
import com.quarilix.devtools.iwb.NdDevSubProjectResource;

/**
 * Builds sub-children only for folders, templates, providers.
 *
 */
class ProviderSubNodeBuilder extends DevResourceTree.ProjectItemsSubNodeBuilder {
	
	final DevResourceTree tree;
	
	ProviderSubNodeBuilder(DevResourceTree tree, NdAdvisorBuilderContext builderContext) {
		super(builderContext);
		this.tree = tree;
	}

	public NdDevResource[] getResourceChildrenForSubNodes(final NdDevResource resource) {
		if (resource instanceof NdDevSubProjectResource) {
			return super.getResourceChildrenForSubNodes(resource);
		} else if (resource instanceof NdDevProjectFolderResource) {
			return resource.getResources(
					new Class[] {
						NdDevProjectFolderResource.class,
						NdDevTemplateResource.class,
						NdDevProviderResource.class });
		} else if (resource instanceof NdDevTemplateResource) {
			return resource.getResources(NdDevProviderResource.class);
		} else {
			return null;
		}
	}
}
