/*
 * A Swing tree of NdDevResource objects whose nodes are loaded on demand and filtered before they
 * are shown or selected. Children and parents always come from the current sub-node builder, which
 * starts as a DirectSubNodeBuilder and can be swapped for one of the create methods' builders.
 * Expanding a path loads up to loadDepth levels below it, adding only resources that pass the
 * require filters and that are either not hidden or have children of their own.
 * ResourceSelectionModel drops any path whose last resource is not displayable, and valueChanged
 * turns the remaining selection into resource events for the registered listeners. Edits made in
 * place are renamed through ResourceTreeModel. The static factories build reusable
 * NdDevResourceFilter instances for callers to install.
 */
package com.quarilix.devtools.rules;

import com.quarilix.devtools.base.NdAdvisorBuilderContext;
import com.quarilix.devtools.iwb.NdDevProjectResource;
import com.quarilix.devtools.iwb.NdDevRepositoryFolderResource;
import com.quarilix.devtools.iwb.NdDevRepositoryItemResource;
import com.quarilix.devtools.iwb.NdDevSubProjectReferenceResource;
import com.quarilix.devtools.iwb.NdDevSubProjectResource;
import com.quarilix.ide.text.NdTextContent;
import com.quarilix.repository.naming.NdLocation;
import com.quarilix.template.repository.NdRomConstants;
import com.quarilix.template.repository.NdRomEntry;
import com.quarilix.template.repository.NdRomException;
import com.quarilix.template.repository.util.NdPromProjectUtil;
import com.quarilix.ui.util.NdUtil;
import com.quarilix.util.NdBaseObject;

import java.awt.Dialog;
import java.awt.Window;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.Vector;

import javax.swing.JTree;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellEditor;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.DefaultTreeSelectionModel;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

/**
 * Displays a clickable tree of {@link NdDevResource} objects that can be selected.
 * By default, filters are applied to selection.  Each
 * tree can contain {@code require} filters and {@code hide} filters.
 * Filters in both lists are always "anded" together.
 */
public class DevResourceTree extends JTree implements TreeSelectionListener {

	/**
	 * A resource must match one of the two classes, subclasses included, and have one of the three
	 * entity types. An item resource of type "innovatorFolder" passes, but an item resource of any
	 * other type fails.
	 */
	public static final NdDevResourceFilter projectFolderOrRootFilter =
		allowingClassesAndTypes(
			new Class[] {
				NdDevRepositoryItemResource.class,
				NdDevRepositoryFolderResource.class },
			new String[] {
				"project",
				"innovatorFolder",
				"RepositoryRoot" },
			/*includeSubclasses*/ true);
			
	/**
	 * The same as projectFolderOrRootFilter, except that entity type "RepositoryRoot" is not
	 * accepted.
	 */
	public static final NdDevResourceFilter projectFolderFilter =
		allowingClassesAndTypes(
			new Class[] {
				NdDevRepositoryItemResource.class,
				NdDevRepositoryFolderResource.class },
			new String[] {
				"project",
				"innovatorFolder" },
			/*includeSubclasses*/ true);
			
	/**
	 * No entity types are given, so the type check accepts every resource and only the class
	 * decides.
	 */
	public static final NdDevResourceFilter itemOrFolderFilter =
		allowingClasses(
			new Class[] {
				NdDevRepositoryItemResource.class,
				NdDevRepositoryFolderResource.class },
			/*includeSubclasses*/ true);

	/**
	 * Unlike projectItemFilter, this lets every resource that is not a repository item through and
	 * only checks the entity type of repository items.
	 */
	public static final NdDevResourceFilter repositoryItemTypeFilter = repositoryItemsOfTypes(new String[] { "project" });
			
	public static final NdDevResourceFilter projectItemFilter =
		allowingClassesAndTypes(
			new Class[] { NdDevRepositoryItemResource.class },
			new String[] { "project" },
			/*includeSubclasses*/ true);
			
	/**
	 * Accepts everything projectItemFilter rejects, which includes every resource that is not a
	 * repository item.
	 */
	public static final NdDevResourceFilter nonProjectItemFilter = inverseOf(projectItemFilter);		

	public static final NdDevResourceFilter repositoryFolderFilter =
			allowingClass(NdDevRepositoryFolderResource.class, /*includeSubclasses*/ true);
	
	public static final NdDevResourceFilter nonRepositoryFolderFilter = inverseOf(repositoryFolderFilter);

	public static final NdDevResourceFilter projectFolderOnlyFilter =
			allowingClass(NdDevProjectFolderResource.class, /*includeSubclasses*/ true);

	public static final NdDevResourceFilter nonProjectFolderFilter = inverseOf(projectFolderOnlyFilter);

	public static final NdDevResourceFilter projectOrRepositoryFolderFilter =
			allowingClasses(
				new Class[] {
					NdDevProjectFolderResource.class,
					NdDevRepositoryFolderResource.class },
				/*includeSubclasses*/ true);

	public static final NdDevResourceFilter nonProjectOrRepositoryFolderFilter = inverseOf(projectOrRepositoryFolderFilter);
	
	/**
	 * Rejects resources whose absolute storage container location is the system folder location or
	 * lies below it, and accepts all others.
	 */
	public static final NdDevResourceFilter systemFolderFilter = storageContainerRepositoryLocationWithChildren(NdRomConstants.SYSTEM_FOLDER_LOCATION, /*includeDescendants*/ true);

	public static final NdDevResourceFilter storageContainerFilter =
		new NdDevResourceFilter() {
			public boolean isResourceAllowed(NdDevResource resource) {
				return resource.isStorageContainer();
			}
		};
	
	public static final NdDevResourceFilter notLogicallyDeletedFilter =
		new NdDevResourceFilter() {
			public boolean isResourceAllowed(NdDevResource resource) {
				return ! resource.isLogicallyDeleted();
			}
	};

	/**
	 * A resource without a ROM entry, or whose entry has no workspace entry, is rejected.
	 */
	public static final NdDevResourceFilter workspaceEntryFilter =
		new NdDevResourceFilter() {
			public boolean isResourceAllowed(NdDevResource resource) {
				NdRomEntry e = resource.getRomEntry();
				return e != null && e.getWorkspaceEntry() != null;
			}
		};

	/**
	 * Message of the internal error raised when a path holds a node that is not a
	 * DevResourceNode2.
	 */
	private static final String NOT_RESOURCE_NODE_MESSAGE = "A node was found in an NdDevSelectionTree that is not an NdDevResourceTreeNode";
	/**
	 * Passed to setSelectionMode; in TreeSelectionModel the value 1 is SINGLE_TREE_SELECTION.
	 */
	private static final int SINGLE_SELECTION_MODE = 1;
	
	/**
	 * Placeholder that setRootResource shows as the only child when nothing else can be shown;
	 * isResourceDisplayable always rejects it, so it can't be selected.
	 */
	static class EmptyTreeResource extends NdDevResource {
		
		private static final String LABEL = NdStrings.get("EmptyTree");
		
    	public EmptyTreeResource(NdDevResourceManager manager) {
    		super(manager);
    	}
    	
    	public String getImageBaseName() {
    		return "EmptyTreeIcon";
    	}
    	
    	public String getLabel() { return LABEL; }
	}
	
	/**
	 * When false, collapsePath ignores any request to collapse the root.
	 */
	private boolean rootCollapsible;
	/**
	 * When false, filterSelectablePaths drops the root path, so the root can't be selected.
	 */
	private boolean rootSelectable;
	/**
	 * Every filter here must allow a resource before it is loaded or inserted; an empty list
	 * allows all.
	 */
	private Vector requireFilters;
	/**
	 * A resource rejected by any of these is left out unless it has children, and it is never
	 * displayable unless isFilterBypassed returns true.
	 */
	private Vector hideFilters;
	/**
	 * Checked only by isResourceDisplayable, so these limit selection but not what is loaded; null
	 * entries are skipped.
	 */
	private Vector constraintFilters;
	/**
	 * Supplies child and parent resources for every load and path lookup.
	 */
	private NdDevResourceSubNodeBuilder subNodeBuilder;
	private NdAdvisorBuilderContext builderContext;
	/**
	 * Created lazily by getEmptyResource and then reused, so identity checks against it stay
	 * valid.
	 */
	private EmptyTreeResource emptyResource;
	private Vector selectionListeners;
	/**
	 * Path returned by the last insertChildResource, or null if that call inserted nothing; only
	 * this path is editable while allEditable is false.
	 */
	private TreePath lastInsertedPath;
	private boolean allEditable;
	/**
	 * How many levels loadChildren loads below a node; 1 unless setLoadDepth changes it.
	 */
	private int loadDepth;

	public static NdDevResourceFilter inverseOf(final NdDevResourceFilter filter) {
		return new InverseFilter(filter);
	}
	
	/**
	 * Wraps a filter and returns the opposite answer for every resource.
	 */
	public static class InverseFilter implements NdDevResourceFilter {
		private final NdDevResourceFilter target;
		public InverseFilter(NdDevResourceFilter target) { this.target = target; }
		public boolean isResourceAllowed(NdDevResource resource) {
			return ! target.isResourceAllowed(resource);
		}
	}

	/**
	 * Allows a resource as soon as one wrapped filter does, without asking the rest; a null or
	 * empty array allows nothing.
	 */
	public static class LogicalOrFilter implements NdDevResourceFilter {
		private final NdDevResourceFilter filters[];
		public LogicalOrFilter(NdDevResourceFilter filters[]) {
			this.filters = filters;
		}
		public boolean isResourceAllowed(NdDevResource resource) {
			if (filters == null) {
				return false;
			}
			for (int i=0; i < filters.length; i++) {
				if (filters[i].isResourceAllowed(resource)) {
					return true;
				}
			}
			return false;
		}
	}
	
	public static NdDevResourceFilter excludingResources(NdDevResource resources[]) {
		return new ExcludedResourcesFilter(resources);
	}
	
	public static NdDevResourceFilter excludingResource(NdDevResource resource) {
		return new ExcludedResourcesFilter(resource);
	}
	
	/**
	 * Rejects a resource equal, by equals, to any listed resource and allows everything else.
	 */
	public static class ExcludedResourcesFilter implements NdDevResourceFilter {
		private NdDevResource resources[];

		public ExcludedResourcesFilter(NdDevResource resources[]) {
			this.resources = resources;
		}
		public ExcludedResourcesFilter(NdDevResource resource) {
			this(new NdDevResource[] { resource });
		}

		public boolean isResourceAllowed(NdDevResource resource) {
			for (int i=0; i < resources.length; i++) {
				if (resources[i].equals(resource)) {
					return false;
				}
			}
			return true;
		}
	};
	
	public static NdDevResourceFilter allowingClasses(
			Class classes[],
			boolean includeSubclasses) {
		return new AllowedClassesFilter(classes, includeSubclasses);
	}

	public static NdDevResourceFilter allowingClassesAndTypes(
			Class classes[],
			String[] entityTypes,
			boolean includeSubclasses) {
		return new AllowedClassesFilter(classes, entityTypes, includeSubclasses);
	}
	
	public static NdDevResourceFilter allowingClass(
			Class theClass,
			boolean include) {
		return new AllowedClassesFilter(new Class[] { theClass }, include);
	}

	public static NdDevResourceFilter allowingClassAndTypes(
			Class theClass,
			String[] entityTypes,
			boolean include) {
		return new AllowedClassesFilter(new Class[] { theClass }, entityTypes, include);
	}
	
	/**
	 * Allows a resource only if one class matches and its entity type is listed, where a null or
	 * empty type list accepts any type.
	 */
	public static class AllowedClassesFilter implements NdDevResourceFilter {
		private boolean matchSubclasses;
		private Class classes[];
		private String entityTypes[];
		
		public AllowedClassesFilter(Class classes[]) {
			this(classes, /*includeSubclasses*/ true);
		}
	
		public AllowedClassesFilter(Class classes[], boolean includeSubclasses) {
			this(classes, new String[] {}, includeSubclasses);
			NdBaseObject.use(includeSubclasses);
		}

		public AllowedClassesFilter(Class classes[], String[] entityTypes, boolean includeSubclasses) {
			this.classes = classes;
			this.matchSubclasses = includeSubclasses;
			this.entityTypes = entityTypes;
		}

		public boolean isResourceAllowed(NdDevResource resource) {
			for (int i=0; i < classes.length; i++) {
				// Both checks have to hold for the same class; for projectItemFilter an item
				// resource of type "innovatorFolder" matches the class but fails the type, so the
				// loop ends and false is returned.
				if (matchesClass(resource, classes[i]) && resourceIsOfSubType(resource)) {
					return true;
				}
			}
			return false;
		}
		
		protected boolean resourceIsOfSubType(NdDevResource resource) {
			if (entityTypes == null || entityTypes.length == 0) {
				return true;
			}
			for (int i=0; i < entityTypes.length; i++) {
				if (NdBaseObject.areEqual(resource.getEntityType(), entityTypes[i])) {
					return true;
				}
			}
			return false;
		}
		
		/**
		 * With subclasses included, isInstance accepts any subtype; otherwise the runtime class
		 * must be exactly theClass, so a subclass instance is rejected.
		 */
		private boolean matchesClass(NdDevResource resource, Class theClass) {
			if (matchSubclasses) {
				return theClass.isInstance(resource);
			} else {
				return resource.getClass() == theClass;
			}
		}
	}
	
	public static class RepositoryItemEntityTypeFilter extends AllowedClassesFilter {

		public RepositoryItemEntityTypeFilter(String[] entityTypes) {
			super(new Class[] { NdDevRepositoryItemResource.class }, entityTypes, /*includeSubclasses*/ true);
		}
		
		/**
		 * Resources that are not repository items always pass; items pass only if their entity
		 * type is one of those given.
		 */
		public boolean isResourceAllowed(NdDevResource resource) {
			if (resource instanceof NdDevRepositoryItemResource) {
				return resourceIsOfSubType(resource);
			} else {
				return true;
			}
		}
	}
	
	public static NdDevResourceFilter repositoryItemsOfTypes(String[] entityTypePrefixes) {
		return new RepositoryItemEntityTypeFilter(entityTypePrefixes);
	}

	/**
	 * Excludes resources whose project-relative storage container
	 * location equals one of the given locations.
	 */
	public static class StorageContainerProjectLocationFilter extends LocationFilter {
		public StorageContainerProjectLocationFilter(NdLocation locations[]) {
			super(locations);
		}
		protected NdLocation getResourceLocation(NdDevResource resource) {
			return resource.getStorageContainerProjectRelativeLocation();
		}
	}
	
	/**
	 * Excludes resources whose absolute storage container location equals
	 * one of the given locations or, if descendants are included, lies below one of them.
	 */
	public static class StorageContainerRepositoryLocationFilter extends LocationFilter {
		public StorageContainerRepositoryLocationFilter(NdLocation locations[]) {
			this(locations, /*includeDescendants*/ false);
		}
		public StorageContainerRepositoryLocationFilter(NdLocation locations[], boolean includeDescendants) {
			super(locations, includeDescendants);
		}
		protected NdLocation getResourceLocation(NdDevResource resource) {
			return resource.getStorageContainerAbsoluteLocation();
		}
	}
	
	/**
	 * Rejects a resource whose location, as chosen by the subclass, equals one of the given
	 * locations or, with descendants included, lies below one; all other resources pass.
	 */
	public static abstract class LocationFilter implements NdDevResourceFilter {
		private final NdLocation[] locations;
		private final boolean includeDescendants;
		
		public LocationFilter(NdLocation locations[]) {
			this(locations, /*includesDescendants*/ false);
		}

		public LocationFilter(NdLocation locations[], boolean includesDescendants) {
			this.locations = locations;
			this.includeDescendants = includesDescendants;
		}
		
		/**
		 * Returns the location of the resource that is compared
		 * against the filter's locations.
		 *
		 * @param resource never null
		 */
		protected abstract NdLocation getResourceLocation(NdDevResource resource);
		
		public boolean isResourceAllowed(NdDevResource resource) {
			// A null resource is rejected before the subclass is asked for its location.
			if (resource == null) {
				return false;
			}
			
			NdLocation actual = getResourceLocation(resource);
			for (int i=0; i < locations.length; i++) {
				NdLocation intended = locations[i];
				// Null entries in the location array are skipped, so an array of only nulls allows
				// every non-null resource.
				if (intended != null) {
					if (intended.equals(actual)) {
						return false;
					} else if (includeDescendants) {
						if (isAncestorLocation(intended, actual)) {
							return false;
						}
					}
				}
			}
			return true;
		}
		
		/**
		 * True when both locations are absolute or both relative and every component of intended
		 * equals the component at the same index in actual. Intended components [a, b] against
		 * actual [a, b, c] gives true, while [a, c] against [a, b, c] gives false at index 1.
		 */
		private boolean isAncestorLocation(NdLocation intended, NdLocation actual) {
			if (intended.isAbsolute() != actual.isAbsolute()) {
				return false;
			}
			String[] theirComponents = actual.getComponents();
			String[] myComponents = intended.getComponents();
			
			// A longer intended location can't be an ancestor, and stopping here keeps the loop
			// inside theirComponents.
			if (myComponents.length > theirComponents.length) {
				return false;
			}
			for (int i=0; i < myComponents.length; i++) {
				if (! myComponents[i].equals(theirComponents[i])) {
					return false;
				}
			}
			return true;	
		}
	}

	public static NdDevResourceFilter storageContainerProjectLocations(NdLocation locations[]) {
		return new StorageContainerProjectLocationFilter(locations);
	}
	
	public static NdDevResourceFilter storageContainerRepositoryLocations(NdLocation locations[]) {
		return new StorageContainerRepositoryLocationFilter(locations);
	}

	public static NdDevResourceFilter storageContainerRepositoryLocation(NdLocation location) {
		return new StorageContainerRepositoryLocationFilter(new NdLocation[] { location });
	}
	
	public static NdDevResourceFilter storageContainerRepositoryLocationWithChildren(NdLocation location, boolean includeDescendants) {
		return new StorageContainerRepositoryLocationFilter(new NdLocation[] { location }, includeDescendants);
	}
	
	/**
	 * Allows resources whose management property has one of the given values.
	 * The value is looked up on the wrapped object and, for storage containers,
	 * also on the prom item.
	 */
	public static class ManagementPropertyValueFilter implements NdDevResourceFilter {
		private final String values[];
		private final String propertyName;
		
		public ManagementPropertyValueFilter(String propertyName, String values[]) {
			this.propertyName = propertyName;
			this.values = values;
		}

		/**
		 * The wrapped object is asked first; only a storage container with no value there falls
		 * back to its prom item. With values ["x", "y"], a value of "y" allows the resource, and a
		 * null value from both lookups rejects it.
		 */
		public boolean isResourceAllowed(NdDevResource resource) {
			String value = lookupValue(resource.getWrappedObject());
			if (value == null && resource.isStorageContainer()) {
				value = lookupValue(resource.getPromItem());
			}
			if (value != null) {
				for (int i=0; i < values.length; i++) {
					if (value.equals(values[i])) {
						return true;
					}
				}
			}
			return false;
		}
		
		/**
		 * An NdRomException is swallowed and yields null, which the caller treats as having no
		 * value.
		 */
		private String lookupValue(Object item) {
			String retVal = null;
			try {
				retVal = NdPromProjectUtil.lookupManagementPropertyValue(item, propertyName);
			} catch (NdRomException e) {
			}
			return retVal;
		}
	}
	
	public static NdDevResourceFilter managementPropertyValueIn(String propertyName, String[] values) {
		return new ManagementPropertyValueFilter(propertyName, values);
	}
	
	public static NdDevResourceFilter managementPropertyValue(String propertyName, String value) {
		return new ManagementPropertyValueFilter(propertyName, new String[] { value});
	}
	
	public static NdDevResourceFilter anyOf(NdDevResourceFilter filters[]) {
		return new LogicalOrFilter(filters);
	}
	
	
	public NdDevResourceSubNodeBuilder createDirectSubNodeBuilder() {
		return new DirectSubNodeBuilder(this);
	}

	public NdDevResourceSubNodeBuilder createProjectManagerSubNodeBuilder() {
		return new ProjectManagerSubNodeBuilder(this);
	}

	/**
	 * Maps the project structure onto tree nodes: a project shows the children of its first top
	 * resource, a subproject shows the targets of its references, and an instance file may show
	 * its resolved linked resource.
	 */
	public static class ProjectItemsSubNodeBuilder implements NdDevResourceSubNodeBuilder {
		private final NdAdvisorBuilderContext builderContext;
		
		public ProjectItemsSubNodeBuilder(NdAdvisorBuilderContext builderContext) {
			this.builderContext = builderContext;
		}

		/**
		 * Whether the linked resource of an instance file is resolved
		 * into child nodes.  Returns false by default.
		 */
		protected boolean isInstanceToBeResolved(NdDevInnovatorInstanceFileResource instance) {
			return false;
		}
		
		protected boolean getShowSubProjectNodes() {
			return builderContext.getProperties().getBooleanProperty("workspace.showSubProjects", true);
		}

		private boolean isShowSystemBusinessTerms() {
			return builderContext.getProperties().getBooleanProperty("workspace.showSystemBusinessTermsTemplate", false);
		}

		/**
		 * Returns null when a project has no top resources, which loading treats the same as
		 * having no children.
		 */
		public NdDevResource[] getResourceChildrenForSubNodes(NdDevResource resource) {
			
			if (builderContext.getProjectManager().isProjectResource(resource)) {
				NdDevResource topResources[] = resource.getResources();
				if (topResources.length == 0) {
					return null;
				} else {
					// The cast requires the first top resource to be an NdDevProjectResource; the
					// call then runs this method again on it, dispatching by its type.
					return getResourceChildrenForSubNodes((NdDevProjectResource) topResources[0]);
				}
			} else if (resource instanceof NdDevSubProjectResource) {
				// Only reference resources are asked for, and each target is added once, keeping
				// the order in which it was first seen.
				NdDevResource subProjects[] = resource.getResources(NdDevReferenceResource.class);
				Vector<NdDevResource> adjusted = new Vector<NdDevResource>();
				for (int i=0; i < subProjects.length; i++) {
					NdDevResource subProject = subProjects[i];
					if (subProject instanceof NdDevReferenceResource) {
						NdDevResource actualTargetResource = ((NdDevReferenceResource) subProject).getTarget();
						if (actualTargetResource != null) {
							if (subProject instanceof NdDevProjectFolderReferenceResource) {
								if (! adjusted.contains(actualTargetResource)) {
									adjusted.addElement(actualTargetResource);	
								}
							} else if (subProject instanceof NdDevSubProjectReferenceResource) {
								// When subproject nodes are turned off, the subproject's folders
								// are listed in place of the subproject itself.
								if (getShowSubProjectNodes()) {
									 if (! adjusted.contains(actualTargetResource)) {
										adjusted.addElement(actualTargetResource);
									 } 
								} else {
									NdDevProjectFolderResource folders[] = ((NdDevSubProjectResource) actualTargetResource).getFolderResources();
									for (int j=0; j < folders.length; j++) {
										if (! adjusted.contains(folders[j])) {
											adjusted.addElement(folders[j]);
										}
									}
								}
							} 
						}
					}
				}
				// This adds the current subproject, or its folders, only when the property is set
				// and the resource is also an NdDevProjectResource.
				if (isShowSystemBusinessTerms() && resource instanceof NdDevProjectResource) {
					NdDevSubProjectResource subProject = ((NdDevProjectResource) resource).findCurrentSubProjectResource();
					if (subProject != null) {
						if (getShowSubProjectNodes()) {
							adjusted.addElement(subProject);
						} else {
							NdDevProjectFolderResource folders[] = subProject.getFolderResources();
							for (int j=0; j < folders.length; j++) {
								if (! adjusted.contains(folders[j])) {
									adjusted.addElement(folders[j]);
								}
							}
						}
					}
				}
				int n = adjusted.size();
				NdDevResource[] mysubProjects = new NdDevResource[n];
				// Always returns an array, possibly empty, never null.
				if (n > 0) {
					adjusted.copyInto(mysubProjects);
				}
				return mysubProjects;
			} else if (resource instanceof NdDevInnovatorInstanceFileResource) {
				NdDevInnovatorInstanceFileResource instance = (NdDevInnovatorInstanceFileResource) resource;
				// Resolution is off unless a subclass overrides isInstanceToBeResolved, so by
				// default only the instance's own resources are returned.
				if (isInstanceToBeResolved(instance)) {
					Vector<NdDevResource> adjusted = new Vector<NdDevResource>();
					
					NdDevResource ref = instance.getLinkedResource();
					// The reference is refreshed once, only when no linked resource is present and
					// the instance reports being up to date.
					if (ref == null && instance.isUpToDate()) {
						instance.refreshReference();
						ref = instance.getLinkedResource();
					}
					
					// A linked group resource is replaced by its children; any other linked
					// resource is added as it is, ahead of the instance's own resources.
					if (ref instanceof NdDevGroupResource) {
						NdDevResource allGroups[] = ref.getResources();
						for (int j=0; j < allGroups.length; j++) {
							adjusted.addElement(allGroups[j]);
						}
					} else if (ref != null) {
						adjusted.addElement(ref);
					}
					NdDevResource myInstances[] = instance.getResources();
					for (int i=0; i < myInstances.length; i++) {
						adjusted.addElement(myInstances[i]);
					}
					
					int n = adjusted.size();
					NdDevResource[] resolvedNodes = new NdDevResource[n];
					if (n > 0) {
						adjusted.copyInto(resolvedNodes);
					}
					return resolvedNodes;
				} else {
					return instance.getResources();
				}
			} else {
				return resource.getResources();
			}
		}
		
		/**
		 * A ContainerResource parent is skipped so the parent reported here is one whose children
		 * list, as built above, can contain this resource.
		 */
		public NdDevResource getResourceForParentNode(NdDevResource resource) {
			NdDevResource parent = resource.getParentResource();
			
			if (parent instanceof NdDevInnovatorInstanceFileResource.ContainerResource) {
				parent = parent.getParentResource();
			}
			return parent;
		}
	}

	public NdDevResourceSubNodeBuilder createProjectItemsSubNodeBuilder() {
		return new ProjectItemsSubNodeBuilder(getBuilderContext3());
	}

	public NdDevResourceSubNodeBuilder createTemplateSubNodeBuilder() {
		return new TemplateSubNodeBuilder(this, getBuilderContext3());
	}

	public NdDevResourceSubNodeBuilder createProviderSubNodeBuilder() {
		return new ProviderSubNodeBuilder(this, getBuilderContext3());
	}
	
	public NdDevResourceSubNodeBuilder createTemplateProviderSubNodeBuilder() {
		return new TemplateProviderSubNodeBuilder(this, getBuilderContext3());
	}
	
	public DevResourceTree(NdAdvisorBuilderContext builderContext) {
		// No model is given; the real model is set by setRootResource.
		super((DefaultTreeModel) null);
		
		this.builderContext = builderContext;
		this.loadDepth = 1;
		
		subNodeBuilder = createDirectSubNodeBuilder();
		rootCollapsible = false;

		// model used to store all of the info about resources at the high level
		ResourceSelectionModel selectionModel = new ResourceSelectionModel();

		// set the model properties to control how resources can be selected
		selectionModel.setSelectionMode(SINGLE_SELECTION_MODE);
		
		// Makes JTree stop rather than cancel an edit when editing is interrupted, for example by
		// a selection change, so typed names are committed.
		setInvokesStopCellEditing(true);
		setSelectionModel(selectionModel);
		requireFilters = new Vector<NdDevResourceFilter>(4);
		hideFilters = new Vector<NdDevResourceFilter>(4);
		constraintFilters = new Vector<NdDevResourceFilter>(4);
		selectionListeners = new Vector(5);
		// The tree listens to its own selection so valueChanged can forward each change as a
		// resource event.
		addTreeSelectionListener(this);
		lastInsertedPath = null;
		// setEditable is overridden below to set allEditable only, so JTree's own flag is turned
		// on here once; whether a given path can be edited is then decided by isPathEditable.
		super.setEditable(true);
		allEditable = false;
		
		// set up the cell renderer that paints the resource icons
		ResourceTreeCellRenderer renderer = new ResourceTreeCellRenderer(builderContext);
		setCellRenderer(renderer);
		
		// The editor reuses the renderer so the icon shown while editing matches the one in the
		// tree.
		DefaultTreeCellEditor editor = new DefaultTreeCellEditor(this, renderer, null);
		setCellEditor(editor);
	}

	public NdAdvisorBuilderContext getBuilderContext3() {
		return builderContext;
	}
	
	/**
	 * Drops all require, hide and constraint filters; nodes already loaded stay in the tree until
	 * they are reloaded.
	 */
	public void resetFilterLists() {
		requireFilters = new Vector<NdDevResourceFilter>(1);
		hideFilters = new Vector<NdDevResourceFilter>(1);
		constraintFilters = new Vector<NdDevResourceFilter>(1);
	}
	
	public void updateUI() {
		Window w = NdUtil.getWindow(this);
		// A dialog that is neither visible nor displayable skips the look-and-feel refresh.
		if (w instanceof Dialog) {
			if (! w.isVisible() && ! w.isDisplayable()) {
				return;
			}
		}
		super.updateUI();
	}
	
	public void setRootCollapsible(boolean yes) {
		rootCollapsible = yes;
	}
	
	public boolean isRootCollapsible() {
		return rootCollapsible;
	}

	public void setRootSelectable(boolean yes) {
		this.rootSelectable = yes;
	}
	
	public boolean isRootSelectable() {
		return rootSelectable;
	}
	
	public void setLoadDepth(int value) {
		this.loadDepth = value;
	}
	
	public int getLoadDepth() {
		return this.loadDepth;
	}

	/**
	 * Replaces the whole model with one rooted at the given resource and then expands the root,
	 * which loads its children.
	 */
	public void setRootResource(NdDevResource resource) {
		
		DevResourceNode2 root = createTreeNode(resource);

		setModel(createTreeModel(root));
		expandNode(root);
		
		// if the root node has no children
		// and the root resource itself is not displayable,
		// then install a node that indicates an empty tree
		if (root.getChildCount() == 0 && resource != getEmptyResource() && ! isResourceDisplayable(resource)) {
			DevResourceNode2 emptyTreeNode = createTreeNode(getEmptyResource());
			((DefaultMutableTreeNode) emptyTreeNode).setAllowsChildren(false);
			root.attachChild(emptyTreeNode);
			((DefaultTreeModel) getModel()).nodeStructureChanged(root);
		}
	}
	
	/**
	 * Adds one node at the end of the parent's children, not in sorted order, and returns its
	 * path; returns null when the child is null or is rejected by a require or hide filter.
	 */
	public TreePath insertChildResource(DevTreeNode parent, NdDevResource child) {
		TreePath answer = null;

		if (child != null) {
			if (! failsRequireFilters(child)) {
				if (! isHiddenByFilters(child)) {
				
					DevTreeNode childNode = createTreeNode(child);
					((DefaultMutableTreeNode) parent).setAllowsChildren(true);
					((DefaultMutableTreeNode) childNode).setAllowsChildren(hasVisibleChildren(child));
					((DefaultTreeModel) getModel()).insertNodeInto(childNode, parent, parent.getChildCount());
					answer = new TreePath(childNode.getPath());
				}
			}
		}
		
		// Also set when nothing was inserted, so a failed insert clears the editable path left by
		// an earlier one.
		lastInsertedPath = answer;		
		return answer;
	}

	public boolean isPathEditable(TreePath path) {
		// Editing is allowed on every path while allEditable is true, otherwise only on the path
		// just inserted.
		return path != null && (allEditable || path.equals(lastInsertedPath));
	}
	
	public void setEditable(boolean value) {
		allEditable = value;
	}

	protected TreeModel createTreeModel(TreeNode root) {
		return new ResourceTreeModel(root);
	}
	
	protected DevResourceNode2 createTreeNode(NdDevResource resource) {
		return new ResourceTreeNode(resource);
	}

	
	/**
	 * Walks only the nodes already loaded and compares resources by identity, so a resource that
	 * isn't loaded yet yields an empty array.
	 */
	public TreePath[] findPathsForResource(NdDevResource resource) {
		Vector<TreePath> pathsFound = new Vector<TreePath>();
		
		DevTreeNode root = (DevTreeNode) getModel().getRoot();
		for (Enumeration e = root.depthFirstEnumeration(); e.hasMoreElements();) {
			DevResourceNode2 testNode = (DevResourceNode2) e.nextElement();
			if (testNode.getResource() == resource) {
				pathsFound.addElement(new TreePath(testNode.getPath()));
			}
		}
		TreePath answer[] = new TreePath[pathsFound.size()];
		pathsFound.copyInto(answer);
		return answer;
	}

	public TreePath[] childPaths(TreePath path) {
		// Children are loaded first, so the returned paths include nodes not shown before this
		// call.
		loadChildren(path);
		TreeNode parentNode = (TreeNode) path.getLastPathComponent();
		int n = parentNode.getChildCount();
		TreePath [] childPaths = new TreePath[n];
		for (int i=0; i < n; i++) {
			childPaths[i] = path.pathByAddingChild(parentNode.getChildAt(i));
		}
		return childPaths;
	}
	
	/**
	 * Collects paths to the leaves below path among the nodes already loaded; nothing is loaded
	 * here.
	 */
	public TreePath[] leafPaths(TreePath path) {
		Vector found = new Vector(20, 50);
		collectLeafPaths(path, found);
		TreePath[] leafPaths = new TreePath[found.size()];
		found.copyInto(leafPaths);
		return leafPaths;
	}
	
	private void collectLeafPaths(TreePath path, Vector collector) {
		TreeNode node = (TreeNode) path.getLastPathComponent();
		if (node.isLeaf()) {
			collector.addElement(path);
		} else {
			int n = node.getChildCount();
			for (int i=0; i < n; i++) {
				collectLeafPaths(path.pathByAddingChild(node.getChildAt(i)), collector);
			}
		}
	}

	public NdDevResource[] getSelectedResources() {
		// Returns the resources of every node from the root down to the selection, root first, or
		// null with no selection.
		TreePath item = getSelectionPath();
		if (item == null) {
			return null;
		} else {
			return toResources(item);
		}
	}

	public NdDevResource getSelectedResource() {
		Object selected = getLastSelectedPathComponent();

		if (selected instanceof DevResourceNode2) {
			return ((DevResourceNode2) selected).getResource();
		} else if (selected == null) {
			return null;
		} else {
			// Any selected component that isn't a resource node is treated as an internal error
			// instead of returning null.
			throw NdBaseObject.internalError(NOT_RESOURCE_NODE_MESSAGE);
		}
	}
	
	public void selectResource(NdDevResource resource) {
		TreePath path = findPath(resource);
		if (path != null) {
			setSelectionPath(path);
		}
	}
	
	/**
	 * Returns the first loaded path for the resource; otherwise it finds the parent's path
	 * recursively, loads that parent's children and looks among them. A resource two levels below
	 * a loaded node is found by resolving its parent first and then loading and searching twice.
	 * Null comes back when the parent chain ends without reaching a node.
	 */
	public TreePath findPath(NdDevResource resource) {
		
		if (resource == null) {
			return null;
		}
		
		// look at existing nodes
		TreePath actualPaths[] = findPathsForResource(resource);
		
		if (actualPaths != null && actualPaths.length > 0) {
			return actualPaths[0];
		}
		
		// get parent and look for node for resource under that
		NdDevResource parent = getParentResource(resource);
		
		if (parent == null) {
			return null;
		} else {
			TreePath parentPath = findPath(parent);
			if (parentPath == null) {
				return null;
			} else {
				return findChildPath(parentPath, resource);
			}
		}
	}

	protected TreePath findChildPath(TreePath parentPath, NdDevResource resource) {
		// Loading uses loadDepth, so this may load more than the one level it searches.
		loadChildren(parentPath);
		DevResourceNode2 parentNode = (DevResourceNode2) parentPath.getLastPathComponent();
		for (Enumeration children = parentNode.children(); children.hasMoreElements();) {
			DevResourceNode2 childNode = (DevResourceNode2) children.nextElement();
			if (childNode.getResource() == resource) {
				return parentPath.pathByAddingChild(childNode);
			}
		}
		return null;
	}
	
	protected NdDevResource[] getChildResources(NdDevResource parent) {
		return subNodeBuilder.getResourceChildrenForSubNodes(parent);
	}

	public NdDevResource getParentResource(NdDevResource resource) {
		return subNodeBuilder.getResourceForParentNode(resource);
	}

	public NdDevResource[] toResources(TreePath item) {
		Object path[] = item.getPath();
		NdDevResource[] resources = new NdDevResource[path.length];

		for (int i = 0; i < path.length; i++) {
			
			if (path[i] instanceof DevResourceNode2) {
				resources[i] = ((DevResourceNode2) path[i]).getResource();
			} else {
				throw NdBaseObject.internalError(NOT_RESOURCE_NODE_MESSAGE);
			}
		}
		return resources;
	}

	public NdDevResource toResource(TreePath item) {
		Object lastComponent = item.getLastPathComponent();
		if (lastComponent instanceof DevResourceNode2) {
			return ((DevResourceNode2) lastComponent).getResource();
		} else {
			throw NdBaseObject.internalError(NOT_RESOURCE_NODE_MESSAGE);
		}
	}
	
	/**
	 * A resource passing the require filters is visible if it has child resources, checked before
	 * filtering, or if no hide filter rejects it. A hidden folder with any child resources
	 * therefore stays visible so its children can be reached.
	 */
	private boolean isVisibleNode(NdDevResource node) {
		
		if (failsRequireFilters(node)) {
			return false;
		}

		// test if this is a leaf and it is hidden
		// if it is not a leaf or if it is not hidden, then return true
		NdDevResource children[] = getChildResources(node);
		// The && binds tighter than ||, so this reads as (has children) or (not hidden).
		if (children != null && children.length != 0 || ! isHiddenByFilters(node)) {
			return true;
		}
		
		return false;
	}
	
	private boolean hasVisibleChildren(NdDevResource node) {
		NdDevResource children[] = getChildResources(node);

		// A null child array from the builder means there are no children.
		if (children == null) {
			return false;
		}
		
		for (int i=0; i < children.length; i++) {
			if (isVisibleNode(children[i])) {
				return true;
			}
		}
		return false;
	}

	public void loadChildren(TreePath path) {
		// The last path component has to be a ResourceTreeNode.
		loadNode((ResourceTreeNode) path.getLastPathComponent(), getLoadDepth());
	}

	/**
	 * Loads the children of the root node down to the given depth.
	 */
	public void loadRootChildren(int depth) {
		// Does nothing unless the model is a DefaultTreeModel whose root is a ResourceTreeNode.
		TreeModel model = getModel();
		if (model != null) {
			if (model instanceof DefaultTreeModel) {
				Object root = ((DefaultTreeModel) getModel()).getRoot();
				if (root != null) {
					if (root instanceof ResourceTreeNode) {
						loadNode((ResourceTreeNode)root, depth);
					}
				}
			}
		}
	}
	
	/**
	 * Loads the node's children to the given depth and sets its mark when the whole subtree below
	 * it is loaded.
	 */
	private void loadNode(ResourceTreeNode node, int depth) {
		List<ResourceTreeNode> addedNodes = new ArrayList<ResourceTreeNode>();
		
		// marked is true if all of the descendants are marked
		boolean marked = loadNodeChildren(node, depth, addedNodes);

		// if the current node is not marked
		// set it to being marked only if all of the descendants are marked
		if (! node.isMarked()) {
			node.setMarked(marked);
		}
		
		// if there are any added nodes,
		// notify the model that its structure has changed.
		if (addedNodes.size() > 0) {
			TreeModel model = getModel();
			if (model instanceof DefaultTreeModel) {
				((DefaultTreeModel) model).nodeStructureChanged(node);
			}
		} 
	}
		
	/**
	 * Returns true when every descendant down to the leaves is loaded. At depth 0 nothing is
	 * loaded and the node's existing mark is returned. With depth 1, existing children are visited
	 * at depth 0 and keep their own marks, while new children are added and checked at depth 0, so
	 * only those without child resources come back marked.
	 */
	protected boolean loadNodeChildren(ResourceTreeNode node, int depth, List<ResourceTreeNode> addedNodes) {		
		boolean marked = true;

		// get the unfiltered children of the current node
		NdDevResource resourceNodes[] = getChildResources(node.getResource());
		
		// A resource with no child resources is fully loaded, whatever the depth.
		if (resourceNodes == null || resourceNodes.length == 0) {
			return true;
		} else if (depth == 0) {
			return node.isMarked();
		}
		
		// get the already existing children
		int n = node.getChildCount();
		Set<NdDevResource> existingResources = new HashSet<NdDevResource>(n);
		if (n > 0) {
			for (Enumeration e=node.children(); e.hasMoreElements();) {
				ResourceTreeNode child = (ResourceTreeNode) e.nextElement();
				
				// load the existing child and mark or unmark it
				// depending on its descendants
				boolean markedChild = loadNodeChildren(child, depth-1, addedNodes);
				child.setMarked(markedChild);
				marked = marked && markedChild;
				
				existingResources.add(child.getResource());
			}
		}

		// if there are children of this resource that don't have nodes,
		// the add newly displayable children of the node to the display
		if (resourceNodes.length > n) {
			for (int i=0; i < resourceNodes.length; i++) {
				NdDevResource resource = resourceNodes[i];
				
				if (existingResources.contains(resource)) {
					// nothing to do for child nodes that already exist
				} else if (! isVisibleNode(resource)) {
					// ignore children that should not be displayed
				} else {
					boolean allowsChildICanAdd = hasVisibleChildren(resource);
					// Matches isVisibleNode's own rule, which is why a hidden resource is still
					// added when it has visible children.
					if (allowsChildICanAdd || ! isHiddenByFilters(resource)) {
						ResourceTreeNode childToAdd = (ResourceTreeNode) createTreeNode(resource);
						addChildNode(node, childToAdd);
						childToAdd.setAllowsChildren(allowsChildICanAdd);
						// when the remaining depth reaches zero, no further
						// levels are loaded here; they are loaded when the
						// child is expanded.

						boolean markedToAdd = loadNodeChildren(childToAdd, depth - 1, addedNodes);
						childToAdd.setMarked(markedToAdd);
						addedNodes.add(childToAdd);
						marked = marked && markedToAdd;
					}	
				}
			}
		}
		return marked;
	}

	/**
	 * Adds the child node in sorted order.  Can be overridden to achieve
	 * a different ordering.
	 */
	public void addChildNode(ResourceTreeNode parent,
							 ResourceTreeNode child) {
		// The order comes from ResourceTreeNode.insertSorted; overriding this method changes the
		// order in which loaded children appear.
		parent.insertSorted(child);
	}

	public void expandPath(TreePath path) {
		// JTree expands the path first and its children are loaded afterwards; the finally block
		// puts the default cursor back even if loading throws.
		super.expandPath(path);
		// load the children of the path
		
		try {
			getBuilderContext3().getLogManager().showBusyCursor2();
			loadChildren(path);
		} finally {
			getBuilderContext3().getLogManager().showDefaultCursor2();
		}
	}
	
	/**
	 * Reloads the children of the node at the given path and
	 * restores the expanded state of its descendants.
	 *
	 * @param path Path to the item to refresh 
	 */
	public void refreshPath(TreePath path) {
		// The expanded descendants are captured before the children are removed, since removal
		// drops them from the tree.
		TreePath[] expandedPaths = getExpandedPaths(path);
		ResourceTreeNode node = (ResourceTreeNode) path.getLastPathComponent();
		for (int i=node.getChildCount() - 1; i >= 0; i--) {
			// Children are removed in reverse so the indexes still to be removed stay valid.
			node.remove(i);
		}
		node.setAllowsChildren(true);
		// Clearing the mark makes the node count as not loaded, so loadChildren can mark it again
		// from scratch.
		node.setMarked(false);
		loadChildren(path);
		restoreExpandedPaths(expandedPaths);
		
		revalidate();
		repaint();
		
		updateUI();
	}
	
	public TreePath[] getExpandedPaths(TreePath path) {
		// getExpandedDescendants returns null when the path isn't expanded, which gives an empty
		// array here.
		Enumeration e = getExpandedDescendants(path);
		Vector<TreePath> expandedPaths = new Vector<TreePath>();
		if (e != null) {
			while (e.hasMoreElements()) {
				expandedPaths.addElement((TreePath) e.nextElement());
			}
		}
		TreePath paths[] = new TreePath[expandedPaths.size()];
		expandedPaths.copyInto(paths);
		return paths;
	}
	
	public void restoreExpandedPaths(TreePath expandedPaths[]) {
		for (int i=0; i < expandedPaths.length; i++) {
			setExpandedState(expandedPaths[i], true);
		}		
	}

	public void expandNode(DevResourceNode2 node) {
		expandPath(new TreePath(node.getPath()));
	}

	public void collapsePath(TreePath path) {

		// if tree root is specified not to be collapsible
		// and the path passed in refers to the root
		// then it can't be collapsed so don't call the super class
		// implementation.   Otherwise, go ahead and collapse

		if (! isRootCollapsible()) {
			// Without rootCollapsible, a request to collapse the root is ignored and every other
			// path collapses normally.
			if ((TreeNode) path.getLastPathComponent() != getModel().getRoot()) {
				super.collapsePath(path);
			}
		} else {
			super.collapsePath(path);
		}
	}
	
	/**
	 * Subclasses can return true so that isResourceDisplayable skips the hide filters; constraint
	 * filters still apply.
	 */
	protected boolean isFilterBypassed() {
		return false;
	}
	
	public void setSubNodeBuilder(NdDevResourceSubNodeBuilder subNodeBuilder) {
		this.subNodeBuilder = subNodeBuilder;
	}

	public void addHideFilter(NdDevResourceFilter newFilter) {
		NdBaseObject.advAssert(newFilter != null);
		// Adding a filter already in the list does nothing, so each filter is stored once.
		if (! hideFilters.contains(newFilter)) {
			hideFilters.addElement(newFilter);
		}
	}

	public void removeHideFilter(NdDevResourceFilter existingFilter) {
		NdBaseObject.advAssert(existingFilter != null);
		if (hideFilters.contains(existingFilter)) {
			hideFilters.removeElement(existingFilter);
		}
	}
	
	public void addRequireFilter(NdDevResourceFilter filter) {
		NdBaseObject.advAssert(filter != null);
		if (! requireFilters.contains(filter)) {
			requireFilters.addElement(filter);
		}
	}

	public void removeRequireFilter(NdDevResourceFilter existingFilter) {
		NdBaseObject.advAssert(existingFilter != null);
		if (requireFilters.contains(existingFilter)) {
			requireFilters.removeElement(existingFilter);
		}
	}
	
	public void addConstraintFilter(NdDevResourceFilter existingFilter) {
		// Unlike the add methods above, duplicates are kept; null entries are skipped when filters
		// are checked.
		constraintFilters.addElement(existingFilter);
	}
	
	/**
	 * True as soon as one hide filter rejects the resource; with no hide filters nothing is
	 * hidden.
	 */
	private boolean isHiddenByFilters(NdDevResource resource) {
		int n = hideFilters.size();
		
		for (int i=0; i < n; i++) {
			if (! ((NdDevResourceFilter) hideFilters.elementAt(i)).isResourceAllowed(resource)) {
				return true;
			}
		}
		return false;
	}
	
	/**
	 * 
	 * @return True if any of the require filters won't accept the resource,
	 * false if all of the filters accept the resource.
	 */
	private boolean failsRequireFilters(NdDevResource resource) {
		int n = requireFilters.size();
		
		for (int i=0; i < n; i++) {
			if (! ((NdDevResourceFilter) requireFilters.elementAt(i)).isResourceAllowed(resource)) {
				return true;
			}
		}
		return false;		
	}
	
	/**
	 * Decides selectability: the placeholder never qualifies, hide filters apply unless bypassed,
	 * and every non-null constraint filter must allow the resource. Require filters are not
	 * checked here.
	 */
	public final boolean isResourceDisplayable(NdDevResource resource) {

		if (NdBaseObject.areEqual(getEmptyResource(), resource)) {
			return false;
		} else if (! isFilterBypassed() && isHiddenByFilters(resource)) {
			return false;
		} else {
			int n = constraintFilters.size();
			for (int i=0; i < n; i++) {
				NdDevResourceFilter filter = (NdDevResourceFilter) constraintFilters.elementAt(i);
				if (filter != null) {
					if (! filter.isResourceAllowed(resource)) {
						return false;
					}
				}
			}
			return true;
		}
	}
	
	public NdDevResource getEmptyResource() {
		// The placeholder is built from the builder context's resources on first use.
		if (emptyResource == null) {
			emptyResource = new EmptyTreeResource(
					getBuilderContext3().getResources());
		}
		return emptyResource;
	}
	
	public void addResourceSelectionListener(NdDevResourceSelectionListener listener) {
		if (! selectionListeners.contains(listener)) {
			selectionListeners.addElement(listener);
		}
	}
	
	public void removeResourceSelectionListener(NdDevResourceSelectionListener listener) {
		if (selectionListeners.contains(listener)) {
			selectionListeners.removeElement(listener);
		}
	}
	
	private void fireResourceSelected(ResourceEvent2 e) {
		// The listener count is read once before the loop, so listeners are called in the order
		// they were registered.
		for (int i=0, n=selectionListeners.size(); i < n; i++) {
			((NdDevResourceSelectionListener) selectionListeners.elementAt(i)).resourceSelected(e);
		}
	}

	public void valueChanged(TreeSelectionEvent e) {
		TreePath path = e.getPath();
		
		NdDevResource selectedResource = null;
		NdDevResource resources[] = null;
		// For a path that was removed from the selection, the event carries null for both the
		// resource and the resource array.
		if (e.isAddedPath()) {
			selectedResource = toResource(path);
			resources = toResources(path);
		}
		fireResourceSelected(new ResourceEvent2(e, this, 2,
				selectedResource, resources));
	}
	
	/**
	 * Both setSelectionPaths and addSelectionPaths are overridden; DefaultTreeSelectionModel
	 * routes its single-path setters through them, so every selection is filtered. If no path
	 * survives, setSelectionPaths receives an empty array and clears the selection.
	 */
	class ResourceSelectionModel extends DefaultTreeSelectionModel {
		public void setSelectionPaths(TreePath paths[]) {
			super.setSelectionPaths(paths == null ? null : filterSelectablePaths(paths));
		}

		public void addSelectionPaths(TreePath paths[]) {
			super.addSelectionPaths(paths == null ? null : filterSelectablePaths(paths));
		}

		private TreePath[] filterSelectablePaths(TreePath paths[]) {
			Vector<TreePath> superSetRules = new Vector<TreePath>(paths.length);

			for (int i=0; i < paths.length; i++) {
				
				// The root is skipped unless it is selectable; any other path is kept only if the
				// resource at its end is displayable.
				if (isRootSelectable() || (paths[i].getLastPathComponent() != getModel().getRoot())) {
					NdDevResource resources[] = toResources(paths[i]);
					if (resources.length > 0 && isResourceDisplayable(resources[resources.length-1])) {
						superSetRules.addElement(paths[i]);
					}
				}
			}
			TreePath selectablePaths[] = new TreePath[superSetRules.size()];
			superSetRules.copyInto(selectablePaths);
			return selectablePaths;
		}
	}
	
	/**
	 * Asking allowsChildren makes the expand handle follow what the loader set from
	 * hasVisibleChildren, so a node whose children aren't loaded yet can still show as expandable.
	 */
	private class ResourceTreeModel extends DefaultTreeModel {
		
		ResourceTreeModel(TreeNode node) {
			super(node);
			setAsksAllowsChildren(true);
		}
		
		/**
		 * Called when an edit is committed. A changed name is made unique among the resource's
		 * siblings, set on the resource and announced as a name field event. The node is refreshed
		 * in every case, even when the name is unchanged.
		 */
		public void valueForPathChanged(TreePath path, Object value) {
			DevResourceNode2 aNode = (DevResourceNode2) path.getLastPathComponent();
			NdDevResource resource = aNode.getResource();
			NdTextContent oldName = resource.getNameContent();
			NdTextContent newName = new NdTextContent(value.toString());
			if (oldName == null || ! oldName.equals(newName)) {
				NdTextContent uniqueNewName = getBuilderContext3().getNameManager().generateUniqueName(
						newName,
						false,
						resource.getParentResource());
				resource.setName(uniqueNewName);
				
				getBuilderContext3().getResourceEvents().fireFieldEvent(DevResourceTree.this,
																resource,
																NdDevResource.FIELD_NAME,
																oldName,
																uniqueNewName);
			}
			super.nodeChanged(aNode);
		}
	}

	public String convertValueToText(
			Object theObject,
            boolean selected,
            boolean expanded,
            boolean isLeaf,
            int row,
            boolean hasFocus) {

		// Nodes that are not resource nodes are shown as an empty string; resource nodes show the
		// resource's name.
		String theString = "";
		if (theObject != null) {
			if (theObject instanceof DevResourceNode2) {
				theString = ((DevResourceNode2) theObject).getResource().getName();
			}
		}
		return theString;

	}
}
