/*
 * Wraps an advisor builder context so it can be passed to the plugin layer as an NdPluginContext.
 * Two wrappers are equal only when they hold the very same context instance.
 */
package com.quarilix.devtools.plugin;

import com.quarilix.devtools.base.NdAdvisorBuilderContext;
import com.quarilix.plugin.NdPluginContext;

public class NdAdvisorBuilderPluginContext implements NdPluginContext
{
	private final NdAdvisorBuilderContext builderContext;
		
  public NdAdvisorBuilderPluginContext(NdAdvisorBuilderContext builderContext)
	{
		this.builderContext = builderContext;
	}

	public NdAdvisorBuilderContext getBuilderContext()
	{
		return builderContext;
	}

	public int hashCode()
	{
		final int prime = 31;
		int result = 1;
		result = prime * result + ((builderContext == null) ? 0 : builderContext.hashCode());
		return result;
	}

	public boolean equals(Object obj)
	{
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		// Requires an exact class match, so a subclass instance never equals an instance of this
		// class.
		if (getClass() != obj.getClass())
			return false;
		final NdAdvisorBuilderPluginContext other = (NdAdvisorBuilderPluginContext)obj;
		if (builderContext == null)
		{
			if (other.builderContext != null)
				return false;
		}
		else
			if (builderContext != other.builderContext)
				return false;
		return true;
	}
}
