/*
 * Wraps an external class resource as a document type resource whose value is a document type
 * named after that class. The wrapped resource stays reachable through its getter.
 */
package com.quarilix.devtools.smartform;

import com.quarilix.devtools.rules.NdDevExternalClassResource;
import com.quarilix.devtools.rules.NdDevResource;
import com.quarilix.devtools.rules.NdDevResourceManager;

public class NdDevDocumentTypeResource extends NdDevResource {

    private NdDevExternalClassResource externalClassResource;

    /**
     * Package-private, so only code in this package creates these resources.
     */
    NdDevDocumentTypeResource(NdDevResourceManager manager,
				           NdDevExternalClassResource externalClassResource) {
	  super(manager, new NdDevDocumentType(externalClassResource.getName()));
	  this.externalClassResource = externalClassResource;
	  externalClassResource.getProject();
    }

    @Override
    public boolean canContainResourceClass(Class resourceClass) {
	  // The class is compared by identity, so subclasses of the property hierarchy class are
	  // refused as well.
	  if (NdDevPropertyHierarchyResource.class == resourceClass) {
		return true;
	  } else {
 	    return false;
	  }
    }

    public NdDevExternalClassResource getExternalClassResource() {
	  return externalClassResource;
    }
}
