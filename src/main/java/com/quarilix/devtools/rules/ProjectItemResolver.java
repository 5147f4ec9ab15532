package com.quarilix.devtools.rules;

import com.quarilix.template.repository.NdPromItem;
import com.quarilix.template.repository.NdPromProject;
import com.quarilix.template.repository.NdRomException;

/** Resolves an item from a project.
  */
public interface ProjectItemResolver
{
	/** Returns the item resolved from the specified project.
	  */
	public NdPromItem resolveItem(NdPromProject item) throws NdRomException;
}
