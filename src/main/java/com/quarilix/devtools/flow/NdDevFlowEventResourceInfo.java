/*
 * Registers flow events as creatable resources, supplying the localized "NewEvent" label, the
 * "FlowEvent" icon base name and NdDevFlowEventResource as the created class.
 */
package com.quarilix.devtools.flow;

import com.quarilix.devtools.rules.NdDevResourceInfo;

public class NdDevFlowEventResourceInfo extends NdDevResourceInfo {

	@Override
	public String getNewLabel() {
		return NdStrings.lookup("NewEvent");
	}

	@Override
	protected String getNewIconBaseName() {
		return "FlowEvent";
	}

	@Override
	public Class getResourceClass() {
		return NdDevFlowEventResource.class;
	}
}
