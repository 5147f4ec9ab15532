package com.quarilix.template.metaphor.scoremodel;

import com.quarilix.template.metaphor.NdDecisionMetaphorDescriptor;
public class ScoreModelDescriptor extends NdDecisionMetaphorDescriptor {

    private ScoreModelOptions scoreModelOptions;
    private ScoreModelTemplateOptions options;

    public ScoreModelOptions getScoreModelOptions() {
        return scoreModelOptions;
    }

    public void setOptions(ScoreModelTemplateOptions options) {
        this.options = options;
    }

    public ScoreModelTemplateOptions getOptions() {
        return options;
    }
}
