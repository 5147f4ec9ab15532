package com.quarilix.devtools.rules;

import com.quarilix.devtools.base.NdAdvisorBuilderContext;
import com.quarilix.devtools.base.TemplateNameValidatorBase;

import java.util.Collections;
import java.util.Hashtable;

/**
 * Member filter that also admits an SRL element whose class has at least one allowed feature
 * member. Members are checked recursively.
 */
public class NdDevRecursiveMemberFilter extends NdDevMemberFilter {

	private NdDevResourceFilter[] filters;

	/**
	 * Per-class results keyed by class resource. True results last as long as this filter; false
	 * results are dropped whenever a class proves allowed, as they may rest on its provisional false.
	 */
	private Hashtable resultCache = new Hashtable(100);


	public NdDevRecursiveMemberFilter(NdAdvisorBuilderContext builderContext) {
		this(builderContext, null);
	}


	public NdDevRecursiveMemberFilter(NdAdvisorBuilderContext builderContext,
	                                  NdDevResourceFilter[] filters) {

		super(builderContext);
		this.filters = filters;

	}


	/** The SRL type names the builder knows decide which names pass, as in decision groups. */
	private TemplateNameValidatorBase getNameFilter() {
		return getBuilderContext().getTaskManager();
	}


	private boolean isNameAllowedIn(NdDevResource resource, String name) {

		NdDevResource parentResource = resource.getStorageContainer();
		if (parentResource instanceof NdDevTemplateResource) {
			return getNameFilter().isValidNameFor(
				(NdDevTemplateResource)parentResource, name);
		} else {
			return getNameFilter().isValidName(name);
		}

	}


	public boolean isResourceAllowed(NdDevResource resource) {

		//-- Check recursion into all the resources defined by an SRL element.

		if (resource instanceof NdDevSrlResource) {

			String name = ((NdDevSrlResource)resource).getContent().toString();

			if (resource instanceof NdDevPropertyResource) {
				// Hidden properties are rejected before any name or filter check.
				if (((NdDevPropertyResource)resource).isHidden()) {
					return false;
				}
			}

			// When the name is allowed or excluded, the extra filters alone decide.
			if ( (isNameAllowedIn(resource, name)) ||
			     (getNameFilter().isExcluded(name))) {

				//-- Resource is allowed by the filters.

				return passesFilters(resource);

			} else {

				if (!passesFilters(resource)) {
					return false;
				}

				//-- Override with the class resource for the given SRL element.

				String className = getNameFilter().resolveClassName(name);
				// If the element's class name is allowed itself, the element passes without
				// visiting members.
				if (getNameFilter().isValidName(className)) {
					return true;
				} else {
					NdDevClassResource classResource =
						getProjectResource().findClassResource(className);
					if (classResource == null) {
						return false;
					} else {
						if (resultCache.get(classResource) != null) {
							return ((Boolean)resultCache.get(classResource)).booleanValue();
						}
						// False is stored before scanning, so a class reached again through its
						// own members counts as not allowed and the recursion ends.
						resultCache.put(classResource, new Boolean(false));
						NdDevResource[] members = classResource.getResources(
							NdDevFeatureResource.class);
						for (int i = 0; i < members.length; i++) {
							if (isResourceAllowed(members[i])) {
								resultCache.put(classResource, new Boolean(true));
								resultCache.values().removeAll(Collections.singleton(Boolean.FALSE));
								return true;
							}
						}
					}
				}

			}

			return false;

		} else {

			//-- Override with filter-specific criteria.

			if (!passesFilters(resource)) {
				return false;
			}

		}

		return true;

	}	// isResourceAllowed(NdDevResource)


	private boolean passesFilters(NdDevResource resource) {

		// Null filters let every resource pass; otherwise every filter must accept it.
		if (filters != null) {
			for (int i = 0; i < filters.length; i++) {
				if (!filters[i].isResourceAllowed(resource)) {
					return false;
				}
			}
		}

		return true;

	}


}	// NdDevRecursiveMemberFilter
