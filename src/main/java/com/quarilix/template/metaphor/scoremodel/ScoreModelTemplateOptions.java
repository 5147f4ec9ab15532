package com.quarilix.template.metaphor.scoremodel;

public class ScoreModelTemplateOptions {

    private String reasonCode;
    private boolean explainReasons;

    public String getReasonCode() {
        return reasonCode;
    }

    public boolean isExplainReasons() {
        return explainReasons;
    }

    public void setExplainReasons(boolean explainReasons) {
        this.explainReasons = explainReasons;
    }
}
