// Stand-in for the rule engine's NdExecutionModeOptions (not rebuilt): a plain replacement that lets the builder's code run.
package com.quarilix.engines.rules;

public class NdExecutionModeOptions {
    public java.lang.String getDecisionGraphDefaultExecutionMode() {
        return null;
    }

    public java.lang.String getDecisionGraphDefaultSequentialModeOptimization() {
        return null;
    }

    public java.lang.String getDecisionTableDefaultExecutionMode() {
        return null;
    }

    public java.lang.String getDecisionTableDefaultSequentialModeOptimization() {
        return null;
    }

    public java.lang.String getDecisionTreeDefaultExecutionMode() {
        return null;
    }

    public java.lang.String getDecisionTreeDefaultSequentialModeOptimization() {
        return null;
    }

    public java.lang.String getEventRuleDefaultExecutionMode() {
        return null;
    }

    public java.lang.String getFunctionDefaultExecutionMode() {
        return null;
    }

    public java.lang.String getRuleSetDefaultExecutionMode() {
        return null;
    }

    public java.lang.String getSRLClassDefaultExecutionMode() {
        return null;
    }

    public java.lang.String getScoreModelDefaultExecutionMode() {
        return null;
    }

    public java.lang.String getScoreModelDefaultSequentialModeOptimization() {
        return null;
    }

    public boolean getUseCompiledExecutionModeByDefault() {
        return false;
    }

    public void setDecisionTableDefaultExecutionMode(String a0) {
    }

    public void setDecisionTableDefaultSequentialModeOptimization(String a0) {
    }

    public void setDecisionTreeDefaultExecutionMode(String a0) {
    }

    public void setDecisionTreeDefaultSequentialModeOptimization(String a0) {
    }

    public void setEventRuleDefaultExecutionMode(String a0) {
    }

    public void setFunctionDefaultExecutionMode(String a0) {
    }

    public void setRuleSetDefaultExecutionMode(String a0) {
    }

    public void setSRLClassDefaultExecutionMode(String a0) {
    }

    public void setScoreModelDefaultExecutionMode(String a0) {
    }

    public void setScoreModelDefaultSequentialModeOptimization(String a0) {
    }

    public void setUseCompiledExecutionModeByDefault(boolean a0) {
    }
}
