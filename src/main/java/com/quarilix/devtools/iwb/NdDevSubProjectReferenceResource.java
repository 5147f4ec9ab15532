package com.quarilix.devtools.iwb;

import com.quarilix.devtools.rules.NdDevReferenceResource;
import com.quarilix.devtools.rules.NdDevResource;
import com.quarilix.devtools.rules.NdDevResourceManager;
import com.quarilix.ide.text.NdTextContent;
import com.quarilix.repository.naming.NdLocation;
import com.quarilix.template.repository.NdPromProject;
import com.quarilix.template.repository.NdRomException;
import com.quarilix.template.repository.security.NdRomAuthorizationRequestFactory;

/**
 * A resource used to refer to a subproject resource.
 * 
 */
public class NdDevSubProjectReferenceResource extends NdDevReferenceResource {

	/**
	 * One shared empty instance is returned for every reference.
	 */
	private static final NdTextContent emptyComments = new NdTextContent();

	/**
	 * Creates a reference to a specific subproject resource.
	 * 
	 * @param rsresources
	 *            the <code>NdDevResourceManager</code> of the resources
	 * @param target
	 *            the referenced <code>NdDevSubProjectResource</code> resource
	 */
	public NdDevSubProjectReferenceResource(NdDevResourceManager rsresources,
			NdDevSubProjectResource target) {

		super(rsresources, target);
	}

	/**
	 * Creates a reference to the subproject at the given location.
	 */
	public NdDevSubProjectReferenceResource(NdDevResourceManager rsresources, NdLocation targetLocation) {
		super(rsresources, targetLocation);
	}

	public NdDevSubProjectResource getSubProjectResource() {
		// The target must be a subproject resource, or this cast fails.
		return (NdDevSubProjectResource) getTarget();
	}
	
	/**
	 * Returns whether this reference may be removed from its parent project.
	 */
	@Override
	public boolean canDelete() {

		NdDevResource parentResource = getParentResource();
		if (parentResource == null) {
			return false;
		}

		// A reference whose parent is a subproject that is not a project cannot be deleted.
		if (parentResource instanceof NdDevSubProjectResource) {
			if (!(parentResource instanceof NdDevProjectResource)) {
				
				return false;
			}
		}
		
		try {
			NdPromProject project = parentResource.getProject().getPromProject();
			// Authorization is checked only when the target resolves.
			if (getSubProjectResource() != null) {
				if (!project.isOperationAuthorized(
						NdRomAuthorizationRequestFactory.newPromProjectSubprojectRemoveRequest(
								project, getSubProjectResource().getAbsoluteLocation()))) {
					return false;
				}
			}
		} catch (NdRomException e) {
			// A repository error is shown but does not refuse deletion; the read-only check still
			// decides.
			getResourceManager().showException(e);
		}
		// Deletable only when the parent project is writable.
		return !parentResource.isReadOnly();
	}

	@Override
	public boolean isTransferable() {
		return true;
	}

	@Override
	public String getImageBaseName() {
		return "ProjectRef";
	}

	@Override
	public NdTextContent getCommentsContent() {
		return emptyComments;
	}
}
