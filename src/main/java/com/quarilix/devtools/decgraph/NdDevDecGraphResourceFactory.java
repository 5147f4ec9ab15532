/*
 * Builds decision graph descriptors from structured templates and creates one group resource per
 * cell group descriptor. The cell group's role decides whether the group is an action group or a
 * condition group.
 */
package com.quarilix.devtools.decgraph;

import com.quarilix.devtools.base.NdAdvisorBuilderContext;
import com.quarilix.devtools.metaphor.NdDevDecisionGroupResource;
import com.quarilix.devtools.metaphor.NdDevDecisionMetaphorResourceFactory;
import com.quarilix.devtools.metaphor.NdDevRulesetMetaphorTemplateResource;
import com.quarilix.template.engine.NdStructuredTemplate;
import com.quarilix.template.engine.NdTemplateException;
import com.quarilix.template.metaphor.NdDecisionMetaphorCellGroupDescriptor;
import com.quarilix.template.metaphor.NdDecisionMetaphorDescriptor;
import com.quarilix.template.metaphor.decgraph.NdDecGraphSectionFactory;

public class NdDevDecGraphResourceFactory extends NdDevDecisionMetaphorResourceFactory {

    /**
     * Created on the first createDescriptor call and reused for all later descriptors.
     */
    private NdDecGraphSectionFactory sectionFactory = null;

    public NdDevDecGraphResourceFactory(NdAdvisorBuilderContext builderContext) {
        super(builderContext);
    }

    public NdDecisionMetaphorDescriptor createDescriptor(NdStructuredTemplate structuredTemplate) throws NdTemplateException {
        if (sectionFactory == null) sectionFactory = new NdDecGraphSectionFactory();
        return sectionFactory.buildDescriptor(structuredTemplate);
    }

    protected NdDevDecisionGroupResource createGroupResource(NdDecisionMetaphorCellGroupDescriptor groupDesc) {
        // role 1 is an action group, anything else a condition group
        return (groupDesc.getRole() == 1)
                               ? new NdDevActionNodeGroupResource(getResourceManager2())
                               : new NdDevConditionNodeGroupResource(getResourceManager2(), groupDesc.getType(),
                                                                  groupDesc.getVariableId(), groupDesc.getIncrement());
    }

    /**
     * Delegates to the base class.
     *
     * @param dtResource  The Decision Graph template resource.
     * @param descriptor  The Decision Graph descriptor.
     */
    public void populateFromDescriptor(NdDevRulesetMetaphorTemplateResource dtResource, NdDecisionMetaphorDescriptor descriptor) {
        // Adds no decision graph behavior of its own to what the base class does.
        super.populateFromDescriptor(dtResource, descriptor);
    }

}
