/*
 * Edits XML template resources by adding a titled, scrollable text area bound to the content field
 * and handing it each edited resource.
 */
package com.quarilix.devtools.rules;

import com.quarilix.devtools.base.NdAdvisorBuilderContext;

import java.awt.Container;

public class NdDevXmlContentTemplateResourceEditor extends
		NdDevAbstractTemplateResourceEditor {

	private ResourceTextArea contentEditor;

	public NdDevXmlContentTemplateResourceEditor(
			NdAdvisorBuilderContext context) {
		super(context);
	}

	protected void addContentSection(Container parent,
			NdDevResource resource) {
		 contentEditor = new ResourceTextArea(
				getContext(), NdDevXmlContentTemplateResource.CONTENT_FIELD);
		parent.add(createTitledPanel(NdStrings.get("XmlContent"),
				createTextAreaScrollPane(contentEditor)));
	}

	/**
	 * contentEditor is only assigned in addContentSection, so that must run before this.
	 */
	public void setEditedResource(NdDevResource resource) {
		super.setEditedResource(resource);
		contentEditor.setEditedResource(resource);
	}
}
