/*
 * Shows a tree of templates and providers to choose from, in one of three scopes. In builtin scope
 * a synthetic root lists the project's provider resources followed by its templates. In local or
 * global scope the tree descends from a folder or project and keeps only folders, subprojects,
 * templates and providers. setSelectedScope sets the scope and the root resource together, and the
 * sub-node builder and the exclusion filter then read them. A visibility filter accepts only
 * templates and providers, dropping system entries and logically deleted ones.
 */
package com.quarilix.devtools.iwb;

import com.quarilix.devtools.base.NdAdvisorBuilderContext;
import com.quarilix.devtools.rules.DevResourceTree;
import com.quarilix.devtools.rules.NdDevProjectFolderResource;
import com.quarilix.devtools.rules.NdDevProviderResource;
import com.quarilix.devtools.rules.NdDevResource;
import com.quarilix.devtools.rules.NdDevResourceFilter;
import com.quarilix.devtools.rules.NdDevResourceManager;
import com.quarilix.devtools.rules.NdDevTemplateResource;
import com.quarilix.ide.text.NdTextContent;
import com.quarilix.repository.naming.NdLocation;

import java.util.Vector;

public class NdDevInnovatorTemplateTree extends DevResourceTree
	implements NdDevInnovatorTemplateSelector {

	/**
	 * Scope codes passed to setSelectedScope; any other value makes the sub-node builder return no
	 * children.
	 */
	public static final int SCOPE_GLOBAL = 0;
	public static final int SCOPE_BUILTIN = 2;
	public static final int SCOPE_LOCAL = 1;

	/**
	 * Supplies child nodes according to the enclosing tree's current scope field.
	 */
	private class TemplateChildrenBuilder extends ProjectItemsSubNodeBuilder {
		public TemplateChildrenBuilder(NdAdvisorBuilderContext context) {
			super(context);
		}

		public NdDevResource[] getResourceChildrenForSubNodes(
			NdDevResource resource) {
			NdDevResource[] res;

			switch (scope) {
				case SCOPE_BUILTIN :
					{
						// In builtin scope only the synthetic root has children; every other node
						// gets null children.
						if (resource == rootResource) {
							NdDevProviderResource[] providers;

							NdDevProjectResource pr =
								getBuilderContext3().getProjectManager()
									.getProjectResource();
							// With no project resource, the builtin root shows nothing.
							if (pr == null)
								return null;

							Vector vec = new Vector();
							providers =
								pr.getProviderLookup().getProviderResources();
							NdDevTemplateResource[] templates =
								pr.getTemplateLookup().getTemplates();
							// Providers are added before templates, so they appear first under the
							// root.
							for (int i = 0; i < providers.length; ++i)
								vec.addElement(providers[i]);
							for (int i = 0; i < templates.length; ++i)
								vec.addElement(templates[i]);

							res = new NdDevResource[vec.size()];
							vec.copyInto(res);
							return res;
						}

						return null;
					}
				case SCOPE_GLOBAL :
				case SCOPE_LOCAL :
					{
						// Only folders, subprojects and templates are expanded; any other resource
						// gets null children.
						if ((resource instanceof NdDevProjectFolderResource)
							|| (resource instanceof NdDevSubProjectResource)
							|| (resource instanceof NdDevTemplateResource)) {
							res = super.getResourceChildrenForSubNodes(resource);
							Vector vec = new Vector();
							if (res == null)
								return null;

							// Keeps the superclass children in their order, dropping other kinds;
							// for example [template, other resource, subfolder] becomes [template,
							// subfolder].
							for (int i = 0; i < res.length; ++i) {
								if ((res[i] instanceof NdDevTemplateResource)
									|| (res[i]
										instanceof NdDevProviderResource)
									|| (res[i]
										instanceof NdDevProjectFolderResource)
									|| (res[i]
										instanceof NdDevSubProjectResource))
									vec.addElement(res[i]);
							}

							res = new NdDevResource[vec.size()];
							vec.copyInto(res);
							return res;
						}

						return null;
					}
				default :
					return null;
			}

		}

	}

	/**
	 * Rejects the resource that is the current scope root and every project folder; everything
	 * else passes.
	 */
	private class ResourceExclusionFilter implements NdDevResourceFilter {
		public boolean isResourceAllowed(NdDevResource resource) {
			if (resource == selectedResource
				|| (resource instanceof NdDevProjectFolderResource))
				return false;
			else
				return true;
		}

	}

	/**
	 * Built by forContainer, and holds the container that every check is made against.
	 */
	private static class ContainableResourceFilter
		implements NdDevResourceFilter {
		private NdDevResource containerResource;

		private ContainableResourceFilter(NdDevResource containerResource) {
			this.containerResource = containerResource;
		}

		public boolean isResourceAllowed(NdDevResource resource) {
			if (resource instanceof NdDevTemplateResource) {
				Class[] linkees =
					((NdDevTemplateResource) resource).getExtraResourceClasses();
				// A null class array rejects the template, while an empty array passes because the
				// loop finds no class to refuse.
				if (linkees == null)
					return false;
				for (int i = 0; i < linkees.length; ++i)
					if (!containerResource.canContainResourceClass(linkees[i]))
						return false;
				return true;
			} else if (resource instanceof NdDevProviderResource) {
				return ((NdDevProviderResource) resource).isAssignableToTemplateList();
			} else
				return false;
		}

	}

	/**
	 * Synthetic root for builtin scope; its name comes from the localized BuiltinTitle string,
	 * loaded once into a static shared by every instance.
	 */
	static class BuiltinRootResource extends NdDevResource {
		private static final NdTextContent NAME_CONTENT =
			new NdTextContent(NdStrings.getString("BuiltinTitle"));

		BuiltinRootResource(NdDevResourceManager resources) {
			super(resources);
		}

		public NdTextContent getNameContent() {
			return NAME_CONTENT;
		}

		public String getImageBaseName() {
			return "IRepository";
		}

	}

	/**
	 * Created once in the constructor and reused whenever builtin scope is chosen.
	 */
	private BuiltinRootResource rootResource;
	private int scope;

	/**
	 * Current scope root, compared by identity in ResourceExclusionFilter and cleared by
	 * resetFilterLists.
	 */
	private NdDevResource selectedResource;

	public NdDevInnovatorTemplateTree(NdAdvisorBuilderContext context) {
		super(context);
		// Builtin is the starting scope, matching the synthetic root created next.
		scope = SCOPE_BUILTIN;
		rootResource =
			new BuiltinRootResource(getBuilderContext3().getResources());

		setRootCollapsible(false);
		setRootSelectable(false);
		setSubNodeBuilder(new TemplateChildrenBuilder(getBuilderContext3()));
		addConstraintFilter(new ResourceExclusionFilter());
		addHideFilter(new TemplateVisibilityFilter());
		setName("NdDevInnovatorTemplateTree");
	}

	public void resetFilterLists() {
		super.resetFilterLists();
		selectedResource = null;
	}

	protected NdDevResource getRootResource() {
		return rootResource;
	}

	/**
	 * The same filter is registered both as a constraint filter and as a hide filter.
	 */
	public void setTemplateFilter(NdDevResourceFilter filter) {
		addConstraintFilter(filter);
		addHideFilter(filter);
	}

	/**
	 * Scope and selected resource are stored before setRootResource, so children built for the new
	 * root see the new scope.
	 */
	public void setSelectedScope(NdDevResource resource, int s) {
		selectedResource = resource;
		scope = s;
		setRootResource(resource);
	}

	private class TemplateVisibilityFilter implements NdDevResourceFilter {
		public boolean isResourceAllowed(NdDevResource resource) {
			if (resource == null)
				return false;

			if ((resource instanceof NdDevTemplateResource)
				|| (resource instanceof NdDevProviderResource)) {
				// With versioning enabled, a storage container marked logically deleted is hidden.
				if (resource.isStorageContainer() && getBuilderContext3().getVersioning().isEnabled()
					&& resource.isLogicallyDeleted())
					return false;

				// Unless the workspace.showSystemBusinessTermsTemplate property is true (default
				// false), a resource that is absent from the project's template lookup and whose
				// absolute location begins with the component system is hidden; a null or empty
				// location is kept.
				if (!getBuilderContext3().getBuilderArgs()
					.getProperties().getBooleanProperty(
						"workspace.showSystemBusinessTermsTemplate",
						false)) {
					if (!getBuilderContext3().getResources().getProjectResource().getTemplateLookup().containsResource(resource)) {
						NdLocation location =
							resource.getAbsoluteLocation();
						if (location != null && location.getComponentLength() > 0) {
							if (location.getComponent(0).equals("system"))
								return false;
						}
					}
				}

				return true;
			} else
				return false;
		}

	}

	/**
	 * Returns a resource filter that allows only those template resources that
	 * can be contained within the specified container resource, and only those
	 * provider resources that are assignable to template lists.
	 */
	public static NdDevResourceFilter forContainer(NdDevResource container) {
		return new ContainableResourceFilter(container);
	}

}
