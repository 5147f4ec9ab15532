/*
 * Holds the switches for gathering performance figures of a rule service: one per kind of item
 * measured (external access, functional items, objects, properties, rules, ruleflows, statements),
 * two for including the static and dynamic summaries, and the class name of the timer. Each field
 * is written through its own setter, with no checks.
 */
package com.quarilix.server.rules;

public class NdRulesServicePerformanceGatheringConfig extends com.quarilix.server.config.NdConfigItem {
    /**
     * Each switch reads false until its setter is called.
     */
    private boolean dynamicSummaryIncluded;
    private boolean externalAccessPerformanceGatheringEnabled;
    private boolean functionalItemPerformanceGatheringEnabled;
    private boolean objectPerformanceGatheringEnabled;
    private boolean propertyPerformanceGatheringEnabled;
    private boolean rulePerformanceGatheringEnabled;
    private boolean ruleflowPerformanceGatheringEnabled;
    private boolean statementPerformanceGatheringEnabled;
    private boolean staticSummaryIncluded;
    /**
     * Null until setTimerClass; kept as a name, neither loaded nor checked here.
     */
    private String timerClass;

    public void setDynamicSummaryIncluded(boolean value) {
        this.dynamicSummaryIncluded = value;
    }

    public void setExternalAccessPerformanceGatheringEnabled(boolean value) {
        this.externalAccessPerformanceGatheringEnabled = value;
    }

    public void setFunctionalItemPerformanceGatheringEnabled(boolean value) {
        this.functionalItemPerformanceGatheringEnabled = value;
    }

    public void setObjectPerformanceGatheringEnabled(boolean value) {
        this.objectPerformanceGatheringEnabled = value;
    }

    public void setPropertyPerformanceGatheringEnabled(boolean value) {
        this.propertyPerformanceGatheringEnabled = value;
    }

    public void setRulePerformanceGatheringEnabled(boolean value) {
        this.rulePerformanceGatheringEnabled = value;
    }

    public void setRuleflowPerformanceGatheringEnabled(boolean value) {
        this.ruleflowPerformanceGatheringEnabled = value;
    }

    public void setStatementPerformanceGatheringEnabled(boolean value) {
        this.statementPerformanceGatheringEnabled = value;
    }

    public void setStaticSummaryIncluded(boolean value) {
        this.staticSummaryIncluded = value;
    }

    public void setTimerClass(String value) {
        this.timerClass = value;
    }
}
