/*
 * Factory for the JS decision tree variant of decision metaphor resources. createDescriptor parses
 * structured templates with one DecJSTreeDescriptorReader, created on first use and reused for
 * later calls. createGroupResource maps group type 1 to action node groups and every other type to
 * condition node groups; both use getResourceManager2. populateFromDescriptor adds nothing to the
 * inherited behaviour.
 */
package com.quarilix.devtools.decjstree;

import com.quarilix.devtools.base.NdAdvisorBuilderContext;
import com.quarilix.devtools.dectree.NdDevActionNodeGroupResource;
import com.quarilix.devtools.dectree.NdDevConditionNodeGroupResource;
import com.quarilix.devtools.metaphor.NdDevDecisionGroupResource;
import com.quarilix.devtools.metaphor.NdDevDecisionMetaphorResourceFactory;
import com.quarilix.devtools.metaphor.NdDevRulesetMetaphorTemplateResource;
import com.quarilix.template.engine.NdStructuredTemplate;
import com.quarilix.template.engine.NdTemplateException;
import com.quarilix.template.metaphor.NdDecisionMetaphorCellGroupDescriptor;
import com.quarilix.template.metaphor.NdDecisionMetaphorDescriptor;
import com.quarilix.template.metaphor.decjstree.DecJSTreeDescriptorReader;

public class NdDevDecJSTreeResourceFactory extends NdDevDecisionMetaphorResourceFactory {

	public NdDevDecJSTreeResourceFactory(NdAdvisorBuilderContext accessor) {
		super(accessor);
	}

	@Override
	public NdDecisionMetaphorDescriptor createDescriptor(NdStructuredTemplate template) throws NdTemplateException {
		// The reader is created lazily on the first call, so a factory that never reads a
		// descriptor never builds one.
		if (descriptorReader == null)
			descriptorReader = new DecJSTreeDescriptorReader();
		return descriptorReader.readDescriptor(template);
	}

	@Override
	protected NdDevDecisionGroupResource createGroupResource(NdDecisionMetaphorCellGroupDescriptor cellGroupDescriptor) {
		NdDevDecisionGroupResource groupResource;
		// Only type 1 selects action nodes; any other value, including unknown codes, produces a
		// condition node group.
		if (cellGroupDescriptor.getGroupType() == 1)
			groupResource = new NdDevActionNodeGroupResource(getResourceManager2());
		else
			groupResource = new NdDevConditionNodeGroupResource(getResourceManager2());
		return groupResource;
	}

	@Override
	public void populateFromDescriptor(NdDevRulesetMetaphorTemplateResource ruleAppResource,
			NdDecisionMetaphorDescriptor metaphorDescriptor) {
		super.populateFromDescriptor(ruleAppResource, metaphorDescriptor);
	}

	private DecJSTreeDescriptorReader descriptorReader = null;
}
