/*
 * Lets a component receive the IDE context, development properties and the debug-mode flag.
 */
package com.quarilix.devtools.rules;

import com.quarilix.ide.NdAdvisorIdeContext;

public interface IdeConfigurable
{
	public void setIdeContext(NdAdvisorIdeContext context);
	public void setProperties(NdDevProperties properties);
	public void setDebugModeEnabled(boolean debugEnabled);
}
