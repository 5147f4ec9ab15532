/*
 * Builds score-model deployment descriptors on top of the generic decision-metaphor generator. It
 * makes ScoreModelDescriptor the descriptor type and forces display mode 0 on every cell group
 * descriptor the parent creates. After the parent builds the descriptor, it attaches the
 * template's options. Before they are attached, ensureReasonCode turns explain-reasons off when no
 * reason code is set, warns the user and fires a field event for explainReasonsField.
 */
package com.quarilix.devtools.scoremodel;

import com.quarilix.devtools.base.NdAdvisorBuilderContext;
import com.quarilix.devtools.metaphor.NdDevDecisionGroupResource;
import com.quarilix.devtools.metaphor.NdDevDecisionMetaphorDescriptorGenerator;
import com.quarilix.devtools.metaphor.NdDevRulesetMetaphorTemplateResource;
import com.quarilix.template.metaphor.NdDecisionMetaphorCellGroupDescriptor;
import com.quarilix.template.metaphor.NdDecisionMetaphorDescriptor;
import com.quarilix.template.metaphor.scoremodel.ScoreModelDescriptor;
import com.quarilix.template.metaphor.scoremodel.ScoreModelTemplateOptions;
import com.quarilix.template.repository.NdRomException;

public class NdDevScoreModelDescriptorGenerator extends NdDevDecisionMetaphorDescriptorGenerator {

    public NdDevScoreModelDescriptorGenerator(NdAdvisorBuilderContext builderContext) {
        super(builderContext);
    }

    @Override
protected NdDecisionMetaphorDescriptor createMetaphorDescriptor() {
        return new ScoreModelDescriptor();
    }

    @Override
protected NdDecisionMetaphorCellGroupDescriptor createCellGroupDescriptor(NdDevDecisionGroupResource group) {
        NdDecisionMetaphorCellGroupDescriptor cellGroupDescriptor =  super.createCellGroupDescriptor(group);
        // Whatever mode the parent assigned is overwritten, so every score-model cell group ends
        // up with mode 0.
        cellGroupDescriptor.setDisplayMode(0);
        return cellGroupDescriptor;
    }

    @Override
    public NdDecisionMetaphorDescriptor buildMetaphorDescriptor(NdDevRulesetMetaphorTemplateResource resource)
     throws NdRomException
    {
        // This cast relies on createMetaphorDescriptor returning a ScoreModelDescriptor. The
        // resource cast on the next line requires the caller to pass an
        // NdDevScoreModelTemplateResource, or a ClassCastException is thrown.
        ScoreModelDescriptor deploymentDescriptor = (ScoreModelDescriptor )super.buildMetaphorDescriptor(resource);
        deploymentDescriptor.setOptions(ensureReasonCode((NdDevScoreModelTemplateResource )resource));        
        return deploymentDescriptor;
    }

    private ScoreModelTemplateOptions ensureReasonCode(NdDevScoreModelTemplateResource resource) {
        // Ensure explain reasons can only be true if reason code is valued.
        ScoreModelTemplateOptions options = resource.getOptions();
        String reasonCode = options.getReasonCode();
        // A reason code made only of spaces counts as missing: "  " trims to length 0, so if
        // explain-reasons is on, it is switched off.
        if (options.isExplainReasons() && (reasonCode == null || reasonCode.trim().length() == 0)) {
            getBuilderContext().getDialogs().showResizableWarningDialog(getBuilderFrame(),
                NdStrings.formatOne("RevertingReasonCodeUse", resource.getName()));
            // The flag is changed on the options object from getOptions, and that same object is
            // attached to the descriptor.
            options.setExplainReasons(false);
            // Null field values are passed with explainReasonsField so listeners on that field see
            // the change.
            getBuilderContext().getResourceEvents().fireFieldEvent(
                this,
                resource,
                NdDevScoreModelTemplateResource.explainReasonsField,
                null,
                null);
        }
        return options;
    }
}
