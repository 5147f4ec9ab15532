/*
 * Supplies the JS decision tree details to the shared section generator. The "decjstree" section
 * name matches the section that NdDecJSTreePromTemplateGenerator adds, descriptor elements come
 * from the superclass unchanged, and cell group columns get no extra attributes.
 */
package com.quarilix.devtools.decjstree;

import com.quarilix.devtools.base.NdAdvisorBuilderContext;
import com.quarilix.devtools.metaphor.NdDevDecisionMetaphorSectionGenerator;
import com.quarilix.template.engine.NdContentSection;
import com.quarilix.template.engine.NdNamedContent;
import com.quarilix.template.metaphor.NdDecisionMetaphorCellGroupDescriptor;
import com.quarilix.template.metaphor.NdDecisionMetaphorDescriptor;

public class NdDevDecJSTreeSectionGenerator extends NdDevDecisionMetaphorSectionGenerator {

	public NdDevDecJSTreeSectionGenerator(NdAdvisorBuilderContext accessor) {
		super(accessor);
	}

	@Override
	protected String getSectionName() {
		return "decjstree";
	}

	@Override
	protected void addDescriptorElements(NdContentSection section, NdDecisionMetaphorDescriptor metaphorDescriptor) {
		super.addDescriptorElements(section, metaphorDescriptor);
	}

	/**
	 * The empty override leaves every column element without group-specific attributes.
	 */
	@Override
	protected void addCellGroupAttributes(NdNamedContent columnElement,
			NdDecisionMetaphorCellGroupDescriptor cellGroupDescriptor) {
	}
}
