/*
 * Turns a ruleset metaphor template resource and its decision group children into a metaphor
 * descriptor. buildMetaphorDescriptor first stores whether the ruleset uses decision groups in
 * rulesetFlag. It then fills the descriptor header and builds one cell group descriptor per
 * decision group. Each cell group gets entity and bindings descriptors whose shape depends on that
 * flag, so the helpers give correct results only during a build. Subclasses supply the concrete
 * descriptor object.
 */
package com.quarilix.devtools.metaphor;

import com.quarilix.devtools.base.NdAdvisorBuilderContext;
import com.quarilix.devtools.metaphor.cellgroup.NdDevDecisionCellGroupBindingsResource;
import com.quarilix.devtools.metaphor.cellgroup.NdDevDecisionCellGroupEntityResource;
import com.quarilix.devtools.rules.NdDevGenerator;
import com.quarilix.devtools.rules.NdDevResource;
import com.quarilix.devtools.rules.NdDevTemplateReferenceResource;
import com.quarilix.ide.text.NdTextContent;
import com.quarilix.repository.naming.NdRepositoryItemReference;
import com.quarilix.template.metaphor.NdDecisionMetaphorBindingDescriptor;
import com.quarilix.template.metaphor.NdDecisionMetaphorCellGroupBindingsDescriptor;
import com.quarilix.template.metaphor.NdDecisionMetaphorCellGroupDescriptor;
import com.quarilix.template.metaphor.NdDecisionMetaphorCellGroupEntityDescriptor;
import com.quarilix.template.metaphor.NdDecisionMetaphorDescriptor;
import com.quarilix.template.metaphor.NdMetaphorRuleIdDescriptor;
import com.quarilix.template.repository.NdRomException;

public abstract class NdDevDecisionMetaphorDescriptorGenerator extends NdDevGenerator {

	/**
	 * Copied from the ruleset at the start of each build and read by the entity and bindings
	 * helpers.
	 */
	private boolean rulesetFlag;
	
	public NdDevDecisionMetaphorDescriptorGenerator(NdAdvisorBuilderContext context) {
		super(context);
	}
	
	protected abstract NdDecisionMetaphorDescriptor createMetaphorDescriptor();

	protected NdDecisionMetaphorCellGroupDescriptor createCellGroupDescriptor(NdDevDecisionGroupResource cgResource) {
		NdDecisionMetaphorCellGroupDescriptor cellGroupDescriptor = new NdDecisionMetaphorCellGroupDescriptor();
		// The name comes from the name content, while content is the raw text, which may be a
		// bundle key when the group is localized.
		cellGroupDescriptor.setName(cgResource.getNameContent().toString());
		cellGroupDescriptor.setContent(cgResource.getContent().toString());
		cellGroupDescriptor.setLocalized(cgResource.isLocalized());
		cellGroupDescriptor.setDepth(cgResource.getDepth());
		cellGroupDescriptor.setOptional(cgResource.isOptional());
		cellGroupDescriptor.setParameterName(cgResource.getParameterName());
		
		cellGroupDescriptor.setEntityDescriptor(
			createEntityDescriptor(cgResource.getEntityResource()));
		cellGroupDescriptor.setBindingsDescriptor(createBindingsDescriptor(cgResource));
		return cellGroupDescriptor;
	}
	
	public NdDecisionMetaphorDescriptor buildMetaphorDescriptor(NdDevRulesetMetaphorTemplateResource rulesetResource) throws NdRomException {
		
		NdDecisionMetaphorDescriptor descriptor = createMetaphorDescriptor();
		// Has to be set before the cell groups are built below, because the helpers read it.
		rulesetFlag = rulesetResource.usesDecisionGroups();
		descriptor.setName(rulesetResource.getName());
		descriptor.setReference(rulesetResource.getTemplate().getReference().toString());
		// A null ruleset content is written as an empty string.
		if (rulesetResource.getRulesetContent() != null) {
			descriptor.setContent(rulesetResource.getRulesetContent().toString());
		} else {
			descriptor.setContent("");
		}
		descriptor.setOptimizationString(rulesetResource.getOptimizationString());
		
		// Build descriptors for all of the cell group resources in the ruleset.
		NdDevResource[] resources = rulesetResource.getResources(NdDevDecisionGroupResource.class);

		// One descriptor per decision group child, in the order getResources returns them.
		NdDecisionMetaphorCellGroupDescriptor[] cgDescriptors =
			new NdDecisionMetaphorCellGroupDescriptor[resources.length];
		for (int i = 0; i < resources.length; i++) {
			cgDescriptors[i] = createCellGroupDescriptor((NdDevDecisionGroupResource)resources[i]);
		}
		descriptor.setCellGroups(cgDescriptors);
		
		// Set rule Id descriptor, if a resource is present.
		NdDevMetaphorRuleIdResource ruleIdResource = rulesetResource.getRuleIdResource();
		// With no rule id resource, the descriptor's own rule id settings are left as they are.
		if (ruleIdResource != null) {
			NdMetaphorRuleIdDescriptor ruleIdDescriptor = descriptor.getRuleIdDescriptor();
			ruleIdDescriptor.setVisible(ruleIdResource.isVisible());
			ruleIdDescriptor.setEditable(ruleIdResource.isEditable());
			NdTextContent prefix = ruleIdResource.getPrefix();
			// A missing prefix is written as null.
			ruleIdDescriptor.setPrefix(prefix != null ? prefix.getText() : null);
		}
		
		return descriptor;
	}

	
	private NdDecisionMetaphorCellGroupEntityDescriptor createEntityDescriptor(
		NdDevDecisionCellGroupEntityResource entityResource) {
		// Entity descriptors exist only when the ruleset uses groups; otherwise, or when there is
		// no single entity child, the result is null.
		if (entityResource == null || !rulesetFlag) {
			return null;
		}
		NdDecisionMetaphorCellGroupEntityDescriptor entityDescriptor = 
			new NdDecisionMetaphorCellGroupEntityDescriptor();
		entityDescriptor.setCellGroupType(entityResource.getCellGroupType());
		entityDescriptor.setEntityText(entityResource.getEntityText());
		// The cell group type follows the entity resource's dynamic flag.
		if (entityResource.isDynamic()) {
			entityDescriptor.setCellGroupType("dynamic");
		} else {
			entityDescriptor.setCellGroupType("static");
		}
		return entityDescriptor;
	}
	
	private NdDecisionMetaphorCellGroupBindingsDescriptor createBindingsDescriptor(
		NdDevDecisionGroupResource cgResource) {
		
		NdDevResource[] templateReferences = null;
		// Without groups the type is always reported as static.
		String cellGroupType = "static";
		// If the parent ruleset has "use groups" turned on, use the bindings resource.
		if (rulesetFlag) {
			NdDevDecisionCellGroupBindingsResource bindingsResource = cgResource.getBindingsResource(); 
			// With groups, the references and type are read from the group's bindings resource
			// rather than from its direct children.
			templateReferences = bindingsResource.getTemplateReferences();
			cellGroupType = bindingsResource.getCellGroupType();
		} else {
			// Otherwise, use the cell group resource's children.
			templateReferences = cgResource.getResources(NdDevTemplateReferenceResource.class);
		}
		
		NdDecisionMetaphorCellGroupBindingsDescriptor bindingsDescriptor = 
			new NdDecisionMetaphorCellGroupBindingsDescriptor();
		bindingsDescriptor.setCellGroupType(cellGroupType);
		// With no references, no binding descriptors are set, so the descriptor keeps its
		// defaults.
		if (templateReferences != null && templateReferences.length > 0) {
			NdDecisionMetaphorBindingDescriptor[] bindingsDescriptors = 
				new NdDecisionMetaphorBindingDescriptor[templateReferences.length];
			for (int i = 0; i < templateReferences.length; i++) {
				NdRepositoryItemReference reference = 
					((NdDevTemplateReferenceResource)templateReferences[i]).getReference();
				// A null reference becomes an empty string; for example, two references where the
				// second is null give the strings ref and "".
				String refString = reference == null ? "" : reference.toString(); 
				bindingsDescriptors[i] = new NdDecisionMetaphorBindingDescriptor();
				bindingsDescriptors[i].setReference(refString);
			}
			bindingsDescriptor.setBindingDescriptors(bindingsDescriptors);
		}
		return bindingsDescriptor;
	}
}
