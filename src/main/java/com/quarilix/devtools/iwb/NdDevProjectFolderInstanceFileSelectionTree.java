/*
 * Builds a resource tree limited to project folders and instance files. The constructor keeps the
 * root expanded and unselectable and installs a constraint filter that admits only those two
 * resource kinds. getChildResources narrows children further, depending on the parent's type. Each
 * call to setRootResource records the root in selectedResource; getSelectedResource2 returns it
 * and resetFilterLists clears it to null.
 */
package com.quarilix.devtools.iwb;

import com.quarilix.devtools.base.NdAdvisorBuilderContext;
import com.quarilix.devtools.rules.DevResourceTree;
import com.quarilix.devtools.rules.NdDevInnovatorInstanceFileResource;
import com.quarilix.devtools.rules.NdDevProjectFolderResource;
import com.quarilix.devtools.rules.NdDevResource;
import com.quarilix.devtools.rules.NdDevResourceFilter;

import java.util.Vector;

/**
 * Resource tree that shows only project folders and instance files
 */
public class NdDevProjectFolderInstanceFileSelectionTree extends DevResourceTree {

	private NdDevResource selectedResource;

	/**
	 * Resource tree that shows only project folders and instance files
	 * 
	 * @param context
	 *            the builder context
	 */
	public NdDevProjectFolderInstanceFileSelectionTree(NdAdvisorBuilderContext context) {
		super(context);
		setRootCollapsible(false);
		setRootSelectable(false);
		addConstraintFilter(new FolderOrInstanceFileFilter());
	}

	/**
	 * The constructor adds this filter as a constraint filter. It rejects every resource that is
	 * neither a project folder nor an instance file, including null, since instanceof is false for
	 * null.
	 */
	class FolderOrInstanceFileFilter implements NdDevResourceFilter {

		@Override
		public boolean isResourceAllowed(NdDevResource resource) {
			return (resource instanceof NdDevProjectFolderResource || (resource instanceof NdDevInnovatorInstanceFileResource));
		}
	}

	@Override
	public void resetFilterLists() {
		super.resetFilterLists();
		selectedResource = null;
	}

	/**
	 * Returns the resource last set as root
	 * 
	 * @return the resource last set as root, or null after a reset
	 */
	protected NdDevResource getSelectedResource2() {
		return selectedResource;
	}

	/**
	 * 
	 * Gets the child resources
	 */
	@Override
	protected NdDevResource[] getChildResources(NdDevResource resource) {
		Vector children;
		NdDevResource[] array;

		// Under a project only folders are listed, so instance files lying directly in the project
		// are dropped; under a folder both subfolders and instance files are kept. Example: a
		// project holding two folders and one instance file yields an array of length two.
		if (resource instanceof NdDevProjectResource) {
			children = new Vector();
			array = resource.getResources();
			for (int i = 0; i < array.length; i++) {
				if (array[i] instanceof NdDevProjectFolderResource) {
					children.addElement(array[i]);
				}
			}
			array = new NdDevResource[children.size()];
			children.copyInto(array);
			return array;
		} else if (resource instanceof NdDevProjectFolderResource) {
			children = new Vector();
			array = resource.getResources();
			for (int i = 0; i < array.length; i++) {
				if (array[i] instanceof NdDevProjectFolderResource ||
					(array[i] instanceof NdDevInnovatorInstanceFileResource)) {
					children.addElement(array[i]);
				}
			}
			array = new NdDevResource[children.size()];
			children.copyInto(array);
			return array;
		}
		// Any other resource type, such as an instance file, yields null rather than an empty
		// array.
		return null;
	}

	@Override
	public void setRootResource(NdDevResource resource) {
		this.selectedResource = resource;
		super.setRootResource(resource);
	}
}
