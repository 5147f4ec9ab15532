package com.quarilix.template.metaphor.scoremodel;

import com.quarilix.template.metaphor.NdDecisionMetaphorDescriptor;

/**
 * The descriptor of a score model metaphor: a decision metaphor descriptor with the score model's
 * options (initial score, reasons and how they are computed). The options a template resource
 * hands in are its reason calculation options.
 */
public class ScoreModelDescriptor extends NdDecisionMetaphorDescriptor {

    private ScoreModelTemplateOptions options;

    public ReasonCalculationOptions getScoreModelOptions() {
        return (ReasonCalculationOptions) options;
    }

    public void setOptions(ScoreModelTemplateOptions options) {
        this.options = options;
    }

    public ReasonCalculationOptions getOptions() {
        return (ReasonCalculationOptions) options;
    }
}
