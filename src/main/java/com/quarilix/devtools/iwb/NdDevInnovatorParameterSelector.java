/*
 * Declares a selector that switches a resource filter on or off and sets it.
 */
package com.quarilix.devtools.iwb;

import com.quarilix.devtools.rules.NdDevResourceFilter;

public interface NdDevInnovatorParameterSelector
{
	void setFilterEnabled(boolean b);

	void setFilter(NdDevResourceFilter filter);
}
