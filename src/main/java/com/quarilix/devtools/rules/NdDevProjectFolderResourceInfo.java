/*
 * Descriptor that ties the repository-folder resource info to NdDevProjectFolderResource as its
 * resource class.
 */
package com.quarilix.devtools.rules;

import com.quarilix.devtools.iwb.NdDevRepositoryFolderResourceInfo;

public class NdDevProjectFolderResourceInfo extends NdDevRepositoryFolderResourceInfo {
	public Class getResourceClass() {
		return NdDevProjectFolderResource.class;
	}
}
