/*
 * Generates structured templates for JS decision tree resources through the shared decision
 * metaphor template generator. generateResourceTemplate builds from a newly created
 * NdDecJSTreeDescriptor, and buildParameters returns the inherited generator parameters unchanged.
 */
package com.quarilix.devtools.decjstree;

import com.quarilix.devtools.base.NdAdvisorBuilderContext;
import com.quarilix.devtools.metaphor.NdDevDecisionMetaphorTemplateGenerator;
import com.quarilix.template.engine.NdStructuredTemplate;
import com.quarilix.template.metaphor.NdDecisionMetaphorDescriptor;
import com.quarilix.template.metaphor.decjstree.NdDecJSTreeDescriptor;
import com.quarilix.template.metaphor.util.generator.GeneratorRecord;
import com.quarilix.template.repository.NdRomException;

public class NdDevDecJSTreeTemplateGenerator extends NdDevDecisionMetaphorTemplateGenerator {

	public NdDevDecJSTreeTemplateGenerator(NdAdvisorBuilderContext accessor) {
		super(accessor);
	}

	public NdStructuredTemplate generateResourceTemplate(NdDevDecJSTreeTemplateResource ruleAppResource) throws NdRomException {
		NdDecJSTreeDescriptor metaphorDescriptor = new NdDecJSTreeDescriptor();
		// Builds from a new descriptor holding only its initial state; nothing is read from
		// ruleAppResource before generating.
		return generateTemplate(metaphorDescriptor);
	}

	@Override
	protected GeneratorRecord buildParameters(NdDecisionMetaphorDescriptor metaphorDescriptor) {
		return super.buildParameters(metaphorDescriptor);
	}
}
