/*
 * Describes reason-code resources for creation: the new-item label, the icon base name and the
 * resource class.
 */
package com.quarilix.devtools.rules;

public class NdDevReasonCodeResourceInfo extends NdDevResourceInfo {

	public String getNewLabel() { return NdStrings.get("NewReasonCode"); }

	protected String getNewIconBaseName() { return "ReasonCode"; }

	public Class getResourceClass() { return NdDevReasonCodeResource.class; }

}
