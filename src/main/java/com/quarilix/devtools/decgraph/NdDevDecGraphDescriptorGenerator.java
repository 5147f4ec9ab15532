/*
 * Specializes the decision metaphor descriptor generator for decision graphs. It overrides
 * createMetaphorDescriptor to return a new NdDecGraphDescriptor. buildMetaphorDescriptor hands the
 * whole build to the base class and narrows the result with a cast. createCellGroupDescriptor
 * takes each cell group descriptor from the base class and marks condition node groups apart from
 * all other groups.
 */
package com.quarilix.devtools.decgraph;

import com.quarilix.devtools.base.NdAdvisorBuilderContext;
import com.quarilix.devtools.metaphor.NdDevDecisionGroupResource;
import com.quarilix.devtools.metaphor.NdDevDecisionMetaphorDescriptorGenerator;
import com.quarilix.devtools.metaphor.NdDevRulesetMetaphorTemplateResource;
import com.quarilix.template.metaphor.NdDecisionMetaphorCellGroupDescriptor;
import com.quarilix.template.metaphor.NdDecisionMetaphorDescriptor;
import com.quarilix.template.metaphor.decgraph.NdDecGraphDescriptor;
import com.quarilix.template.repository.NdRomException;

public class NdDevDecGraphDescriptorGenerator extends NdDevDecisionMetaphorDescriptorGenerator {

    public NdDevDecGraphDescriptorGenerator(NdAdvisorBuilderContext advisorContext) {
        super(advisorContext);
    }

    @Override
    protected NdDecisionMetaphorDescriptor createMetaphorDescriptor() {
        return new NdDecGraphDescriptor();
    }


    @Override
    public NdDecisionMetaphorDescriptor buildMetaphorDescriptor(NdDevRulesetMetaphorTemplateResource decGraphTemplateResource)
        throws NdRomException
    {
        // The cast adds a runtime check: if the base build returns a descriptor of any other
        // class, ClassCastException is thrown instead of returning the result.
        return (NdDecGraphDescriptor) super.buildMetaphorDescriptor(decGraphTemplateResource);
    }

    @Override
    protected NdDecisionMetaphorCellGroupDescriptor createCellGroupDescriptor(NdDevDecisionGroupResource cellGroupResource) {
        // The base class builds the descriptor with its shared fields first. This override only
        // adds the kind and, for condition node groups, three more fields on top of that.
        NdDecisionMetaphorCellGroupDescriptor cellGroupDescriptor= super.createCellGroupDescriptor(cellGroupResource);

        // kind 0 for condition node groups, 1 for all others
        if (cellGroupResource instanceof NdDevConditionNodeGroupResource) {
            cellGroupDescriptor.setCellGroupKind(0);
            // Type, variable id and increment, which NdDevDecGraphResourceFactory hands in as the
            // primary, secondary and tertiary condition, are copied only for condition node groups.
            cellGroupDescriptor.setType(((NdDevConditionNodeGroupResource)cellGroupResource).getPrimaryCondition());
            cellGroupDescriptor.setId(((NdDevConditionNodeGroupResource)cellGroupResource).getSecondaryCondition());
            cellGroupDescriptor.setIncrement(((NdDevConditionNodeGroupResource)cellGroupResource).getTertiaryCondition());
        }
        else
            cellGroupDescriptor.setCellGroupKind(1);

        return cellGroupDescriptor;
    }

} // End class NdDevDecGraphDescriptorGenerator
