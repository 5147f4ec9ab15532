package com.quarilix.devtools.wizards;

import com.quarilix.engines.rules.NdDefProjectResource;
import com.quarilix.objects.base.NdExternalClass;

/**
 * This interface receives project resources and external classes.
 */
public interface ProjectResourceListener {
	/**
	 * Engage the selected project resource.
	 */
	void onProjectResource(NdDefProjectResource diagram);
	/**
	 * Transfer some external class reference.
	 */
	void onExternalClass(NdExternalClass externalClass);
}
