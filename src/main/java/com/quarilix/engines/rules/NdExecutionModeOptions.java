package com.quarilix.engines.rules;

public class NdExecutionModeOptions {
    private String decisionGraphDefaultExecutionMode;

    private String decisionGraphDefaultSequentialModeOptimization;

    private String decisionTableDefaultExecutionMode;

    private String decisionTableDefaultSequentialModeOptimization;

    private String decisionTreeDefaultExecutionMode;

    private String decisionTreeDefaultSequentialModeOptimization;

    private String eventRuleDefaultExecutionMode;

    private String functionDefaultExecutionMode;

    private String ruleSetDefaultExecutionMode;

    private String sRLClassDefaultExecutionMode;

    private String scoreModelDefaultExecutionMode;

    private String scoreModelDefaultSequentialModeOptimization;

    private boolean useCompiledExecutionModeByDefault;

    public String getDecisionGraphDefaultExecutionMode() {
        return decisionGraphDefaultExecutionMode;
    }

    public void setDecisionGraphDefaultExecutionMode(String mode) {
        this.decisionGraphDefaultExecutionMode = mode;
    }

    public String getDecisionGraphDefaultSequentialModeOptimization() {
        return decisionGraphDefaultSequentialModeOptimization;
    }

    public void setDecisionGraphDefaultSequentialModeOptimization(String optimization) {
        this.decisionGraphDefaultSequentialModeOptimization = optimization;
    }

    public String getDecisionTableDefaultExecutionMode() {
        return decisionTableDefaultExecutionMode;
    }

    public String getDecisionTableDefaultSequentialModeOptimization() {
        return decisionTableDefaultSequentialModeOptimization;
    }

    public String getDecisionTreeDefaultExecutionMode() {
        return decisionTreeDefaultExecutionMode;
    }

    public String getDecisionTreeDefaultSequentialModeOptimization() {
        return decisionTreeDefaultSequentialModeOptimization;
    }

    public String getEventRuleDefaultExecutionMode() {
        return eventRuleDefaultExecutionMode;
    }

    public String getFunctionDefaultExecutionMode() {
        return functionDefaultExecutionMode;
    }

    public String getRuleSetDefaultExecutionMode() {
        return ruleSetDefaultExecutionMode;
    }

    public String getSRLClassDefaultExecutionMode() {
        return sRLClassDefaultExecutionMode;
    }

    public String getScoreModelDefaultExecutionMode() {
        return scoreModelDefaultExecutionMode;
    }

    public String getScoreModelDefaultSequentialModeOptimization() {
        return scoreModelDefaultSequentialModeOptimization;
    }

    public boolean getUseCompiledExecutionModeByDefault() {
        return useCompiledExecutionModeByDefault;
    }

    public void setDecisionTableDefaultExecutionMode(String a0) {
        this.decisionTableDefaultExecutionMode = a0;
    }

    public void setDecisionTableDefaultSequentialModeOptimization(String a0) {
        this.decisionTableDefaultSequentialModeOptimization = a0;
    }

    public void setDecisionTreeDefaultExecutionMode(String a0) {
        this.decisionTreeDefaultExecutionMode = a0;
    }

    public void setDecisionTreeDefaultSequentialModeOptimization(String a0) {
        this.decisionTreeDefaultSequentialModeOptimization = a0;
    }

    public void setEventRuleDefaultExecutionMode(String a0) {
        this.eventRuleDefaultExecutionMode = a0;
    }

    public void setFunctionDefaultExecutionMode(String a0) {
        this.functionDefaultExecutionMode = a0;
    }

    public void setRuleSetDefaultExecutionMode(String a0) {
        this.ruleSetDefaultExecutionMode = a0;
    }

    public void setSRLClassDefaultExecutionMode(String a0) {
        this.sRLClassDefaultExecutionMode = a0;
    }

    public void setScoreModelDefaultExecutionMode(String a0) {
        this.scoreModelDefaultExecutionMode = a0;
    }

    public void setScoreModelDefaultSequentialModeOptimization(String a0) {
        this.scoreModelDefaultSequentialModeOptimization = a0;
    }

    public void setUseCompiledExecutionModeByDefault(boolean a0) {
        this.useCompiledExecutionModeByDefault = a0;
    }
}
