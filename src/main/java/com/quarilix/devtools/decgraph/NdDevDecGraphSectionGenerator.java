/*
 * Writes descriptors into a content section named "decgraph". Each cell group element gets a role
 * attribute, plus its type, variable id and increment when present.
 */
package com.quarilix.devtools.decgraph;

import com.quarilix.devtools.base.NdAdvisorBuilderContext;
import com.quarilix.devtools.metaphor.NdDevDecisionMetaphorSectionGenerator;
import com.quarilix.template.engine.NdContentSection;
import com.quarilix.template.engine.NdNamedContent;
import com.quarilix.template.metaphor.NdDecisionMetaphorCellGroupDescriptor;
import com.quarilix.template.metaphor.NdDecisionMetaphorDescriptor;

public class NdDevDecGraphSectionGenerator extends NdDevDecisionMetaphorSectionGenerator {

    public NdDevDecGraphSectionGenerator(NdAdvisorBuilderContext builderContext) {
        super(builderContext);
    }

    protected String getSectionName() {
        return "decgraph";
    }

    protected void addDescriptorElements(NdContentSection section, NdDecisionMetaphorDescriptor descriptor) {
        super.addDescriptorElements(section, descriptor);
    }

    protected void addCellGroupAttributes(NdNamedContent elem, NdDecisionMetaphorCellGroupDescriptor cg) {
        super.addCellGroupAttributes(elem, cg);
        // Role 1 is written as "action" and any other role as "condition", matching the split the
        // resource factory makes.
        elem.addAttribute("role", (cg.getRole() == 1) ? "action" : "condition");
        String theStr = cg.getType();
        // A null value leaves its attribute out of the element entirely.
        if (theStr != null) elem.addAttribute("type", theStr);
        theStr = cg.getVariableId();
        if (theStr != null) elem.addAttribute("variableID", theStr);
        theStr = cg.getIncrement();
        if (theStr != null) elem.addAttribute("increment", theStr);
    }
}
