/*
 * Validation reads the template's decision graph section, builds its descriptor with
 * NdDecGraphSectionFactory, then looks up each source variable's alias among the descriptor's cell
 * group names. A missing section and each variable without a group add one message, and a run
 * passes only when none are found. The messages of the last validate call stay in errors until the
 * next call, and before any call the list is empty.
 */
package com.quarilix.template.metaphor.decgraph;

import com.quarilix.dynobj.NdDynObjObject;
import com.quarilix.template.metaphor.NdDecisionMetaphorCellGroupDescriptor;
import com.quarilix.template.metaphor.NdDecisionMetaphorDescriptor;
import com.quarilix.template.repository.objects.NdPromTemplate;

import java.util.ArrayList;
import java.util.List;

/**
 * Checks that a decision graph template can take a model file: each variable of the file
 * (by alias) must be a cell group of the template.
 */
public class FsmlTemplateValidator {

    private final DecisionGraphSource source;
    private String[] errors = new String[0];

    public FsmlTemplateValidator(DecisionGraphSource source) {
        this.source = source;
    }

    public String[] getErrors() {
        // A copy, so callers cannot change the messages kept here.
        return errors.clone();
    }

    public boolean validate(NdPromTemplate template) {
        List<String> problems = new ArrayList<String>();
        NdDecisionMetaphorDescriptor descriptor = null;
        if (template.getContentSection(NdDecGraphSectionFactory.SECTION_NAME) == null) {
            problems.add("The template holds no " + NdDecGraphSectionFactory.SECTION_NAME + " section");
        } else {
            descriptor = new NdDecGraphSectionFactory().buildDescriptor(template);
        }
        if (descriptor != null) {
            // Other source types give no variables, so for them only the section check can fail.
            NdDynObjObject[] variables = source instanceof FsmlModelSource ? ((FsmlModelSource) source).getVariableObjects()
                : source instanceof MetaphorFsmlSource ? ((MetaphorFsmlSource) source).getVariableObjects() : new NdDynObjObject[0];
            for (NdDynObjObject v : variables) {
                String alias = source.getAlias(v);
                boolean found = false;
                for (NdDecisionMetaphorCellGroupDescriptor g : descriptor.getCellGroups()) {
                    // The loop does not stop at the first match. Names compare case-sensitively,
                    // and a null alias matches no group: alias "Age" with groups "age" and "Age"
                    // is found, with only "age" it is reported.
                    found |= alias != null && alias.equals(g.getName());
                }
                if (!found) {
                    problems.add("The template has no cell group for the variable " + alias);
                }
            }
        }
        // Each call replaces the previous messages.
        errors = problems.toArray(new String[problems.size()]);
        return errors.length == 0;
    }
}
