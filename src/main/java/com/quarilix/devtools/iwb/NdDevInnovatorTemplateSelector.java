package com.quarilix.devtools.iwb;

import com.quarilix.devtools.rules.NdDevResourceFilter;

/**
 * Selector of innovator templates that accepts a resource filter.
 */
public interface NdDevInnovatorTemplateSelector {

	/**
	 * Sets a filter that is used to decide which resources are shown.
	 * @param filter the NdDevResourceFilter that will be used to decide on whether a resource should be included or not
	 */
	public void setTemplateFilter(NdDevResourceFilter filter);


}
