/*
 * Holds a default execution mode for each kind of rule artifact, a sequential-mode optimization
 * for some kinds, and one flag for using compiled mode by default. Each value is a plain field
 * behind a getter and setter, with nothing validated or derived, so every string stays null and
 * the flag false until set. NdProjectAttributes keeps one instance and hands out that same object,
 * so setters called on it change the project's settings directly.
 */
package com.quarilix.engines.rules;

public class NdExecutionModeOptions {
    /**
     * Only decision graphs, tables, trees and score models have a sequential-mode optimization
     * field beside their execution mode; the other kinds have a mode alone.
     */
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

    /**
     * Primitive, so it defaults to false rather than null, unlike the string settings.
     */
    private boolean useCompiledExecutionModeByDefault;

    public String getDecisionGraphDefaultExecutionMode() {
        return decisionGraphDefaultExecutionMode;
    }

    /**
     * Stores the string as given, null included; no check ties it to any known mode name.
     */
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

    /**
     * Uses the get prefix rather than is; JavaBeans introspection accepts either for a boolean
     * property.
     */
    public boolean getUseCompiledExecutionModeByDefault() {
        return useCompiledExecutionModeByDefault;
    }

    /**
     * The setters for the remaining settings come after the getters rather than beside them, and
     * behave the same: each assigns its field and does nothing else.
     */
    public void setDecisionTableDefaultExecutionMode(String mode) {
        this.decisionTableDefaultExecutionMode = mode;
    }

    public void setDecisionTableDefaultSequentialModeOptimization(String optimization) {
        this.decisionTableDefaultSequentialModeOptimization = optimization;
    }

    public void setDecisionTreeDefaultExecutionMode(String mode) {
        this.decisionTreeDefaultExecutionMode = mode;
    }

    public void setDecisionTreeDefaultSequentialModeOptimization(String optimization) {
        this.decisionTreeDefaultSequentialModeOptimization = optimization;
    }

    public void setEventRuleDefaultExecutionMode(String mode) {
        this.eventRuleDefaultExecutionMode = mode;
    }

    public void setFunctionDefaultExecutionMode(String mode) {
        this.functionDefaultExecutionMode = mode;
    }

    public void setRuleSetDefaultExecutionMode(String mode) {
        this.ruleSetDefaultExecutionMode = mode;
    }

    public void setSRLClassDefaultExecutionMode(String mode) {
        this.sRLClassDefaultExecutionMode = mode;
    }

    public void setScoreModelDefaultExecutionMode(String mode) {
        this.scoreModelDefaultExecutionMode = mode;
    }

    public void setScoreModelDefaultSequentialModeOptimization(String optimization) {
        this.scoreModelDefaultSequentialModeOptimization = optimization;
    }

    /**
     * Changing this flag leaves the per-kind mode strings untouched; the class does not reconcile
     * the two.
     */
    public void setUseCompiledExecutionModeByDefault(boolean useCompiledExecutionModeByDefault) {
        this.useCompiledExecutionModeByDefault = useCompiledExecutionModeByDefault;
    }
}
