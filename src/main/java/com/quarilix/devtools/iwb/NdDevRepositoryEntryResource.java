/*
 * Resource wrapper for a repository entry that takes its lookup table from the repository root
 * resource and reports undo as unsupported for every type.
 */
package com.quarilix.devtools.iwb;

import com.quarilix.devtools.rules.NdDevResource;
import com.quarilix.devtools.rules.NdDevResourceLookupTable;
import com.quarilix.devtools.rules.NdDevResourceManager;
import com.quarilix.template.repository.NdRomEntry;

public class NdDevRepositoryEntryResource extends NdDevResource implements com.quarilix.devtools.rules.LocalizableNameResource
{
	public NdDevRepositoryEntryResource(NdDevResourceManager manager, NdRomEntry romEntry)
	{
		super(manager, romEntry);
	}

	public NdDevResourceLookupTable getResourceLookupTable()
	{
		// The table is read from the root that the resource manager's repository manager holds,
		// and null is returned when no root exists.
		NdDevRepositoryRootResource repositoryResource = getResourceManager().getRepositoryManager().getRootResource();
		if (repositoryResource != null)
			return repositoryResource.getResourceLookupTable();
		else
			return null;
	}

	public boolean isUndoSupported(int type)
	{
		return false;
	}
}
