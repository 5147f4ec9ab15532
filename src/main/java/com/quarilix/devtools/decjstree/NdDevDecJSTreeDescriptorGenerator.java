/*
 * Specializes the shared decision metaphor descriptor generator for JS decision trees. The
 * createMetaphorDescriptor override makes the new descriptor instance an NdDecJSTreeDescriptor,
 * and buildMetaphorDescriptor runs the inherited build and checks that its result has that type.
 */
package com.quarilix.devtools.decjstree;

import com.quarilix.devtools.base.NdAdvisorBuilderContext;
import com.quarilix.devtools.metaphor.NdDevDecisionMetaphorDescriptorGenerator;
import com.quarilix.devtools.metaphor.NdDevRulesetMetaphorTemplateResource;
import com.quarilix.template.metaphor.NdDecisionMetaphorDescriptor;
import com.quarilix.template.metaphor.decjstree.NdDecJSTreeDescriptor;
import com.quarilix.template.repository.NdRomException;

public class NdDevDecJSTreeDescriptorGenerator extends NdDevDecisionMetaphorDescriptorGenerator {

	public NdDevDecJSTreeDescriptorGenerator(NdAdvisorBuilderContext accessor) {
		super(accessor);
	}

	@Override
	protected NdDecisionMetaphorDescriptor createMetaphorDescriptor() {
		return new NdDecJSTreeDescriptor();
	}

	@Override
	public NdDecisionMetaphorDescriptor buildMetaphorDescriptor(NdDevRulesetMetaphorTemplateResource resource)
			throws NdRomException {
		// The cast throws ClassCastException if the inherited build returns a descriptor of
		// another type, and lets null through. The declared return type stays the base descriptor
		// type.
		return (NdDecJSTreeDescriptor) super.buildMetaphorDescriptor(resource);
	}
}
