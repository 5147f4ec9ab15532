/*
 * Describes XML template resources for creation: new-item label, resource class and a maximum
 * count of 55.
 */
package com.quarilix.devtools.rules;

public class NdDevXmlContentTemplateResourceInfo extends NdDevResourceInfo {

	public String getNewLabel() {
		return NdStrings.get("NewXmlTemplate");
	}

	public Class getResourceClass() {
		return NdDevXmlContentTemplateResource.class;
	}

	public int getMaxCount() {
		return 55;
	}
}
