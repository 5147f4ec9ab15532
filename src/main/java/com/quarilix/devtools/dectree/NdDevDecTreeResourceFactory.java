package com.quarilix.devtools.dectree;

import com.quarilix.devtools.base.NdAdvisorBuilderContext;
import com.quarilix.devtools.metaphor.NdDevDecisionGroupResource;
import com.quarilix.devtools.metaphor.NdDevDecisionMetaphorResourceFactory;
import com.quarilix.devtools.metaphor.NdDevRulesetMetaphorTemplateResource;
import com.quarilix.template.engine.NdStructuredTemplate;
import com.quarilix.template.engine.NdTemplateException;
import com.quarilix.template.metaphor.NdDecisionMetaphorCellGroupDescriptor;
import com.quarilix.template.metaphor.NdDecisionMetaphorDescriptor;
import com.quarilix.template.metaphor.dectree.NdDecTreeSectionFactory;

/**
 * Resource factory for the decision tree metaphor: builds the metaphor
 * descriptor and the editor resources for its cell groups.
 */
public class NdDevDecTreeResourceFactory extends
        NdDevDecisionMetaphorResourceFactory {
    /**
     * Created on the first createDescriptor call and reused after that.
     */
    private NdDecTreeSectionFactory sectionFactory = null;

    public NdDevDecTreeResourceFactory(NdAdvisorBuilderContext builderContext) {
        super(builderContext);
    }

    /**
     * Create the decision tree descriptor for a structured template.
     */
    @Override
    public NdDecisionMetaphorDescriptor createDescriptor(
            NdStructuredTemplate section) throws NdTemplateException {
        if (sectionFactory == null) {
            sectionFactory = new NdDecTreeSectionFactory();
        }

        return sectionFactory.createDescriptor(section);
    }

    /**
     * Create an appropriate editor resource for a descriptor cell group in a
     * metaphor
     */
    @Override
    protected NdDevDecisionGroupResource createGroupResource(
            NdDecisionMetaphorCellGroupDescriptor descr) {
        NdDevDecisionGroupResource res;

        // Only type 1 gives an action node group. Type 0 and any other value give a condition node
        // group. This mirrors NdDevDecTreeDescriptorGenerator, which writes 0 for condition node
        // groups and 1 for all others, so a tree read back keeps its node kinds.
        if (descr.getNodeType() == 1) // action node
            res = new NdDevActionNodeGroupResource(getResourceManager2());
        else
            res = new NdDevConditionNodeGroupResource(getResourceManager2());
        return res;
    }

    /**
     * Adds appropriate editor resources to the ruleset for a descriptor
     */
    @Override
    public void populateFromDescriptor(NdDevRulesetMetaphorTemplateResource resource,
            NdDecisionMetaphorDescriptor descr) {
        // The inherited population is used unchanged.
        super.populateFromDescriptor(resource, descr);
    }
}
