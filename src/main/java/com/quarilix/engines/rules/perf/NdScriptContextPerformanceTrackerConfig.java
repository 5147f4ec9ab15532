/*
 * Holds seven fixed switches saying which script context events to trace; the counter factory and
 * the two summary switches go to the base configuration. All are set once in the constructor and
 * only read afterwards through the trace methods, so a configuration's choices cannot change once
 * it is built.
 */
package com.quarilix.engines.rules.perf;

import com.quarilix.engines.perf.NdPerformanceTrackerConfig;

/**
 * Which kinds of script context events a performance tracker records.
 */
public class NdScriptContextPerformanceTrackerConfig extends NdPerformanceTrackerConfig {
    private final boolean flows;
    private final boolean functionals;
    private final boolean rules;
    private final boolean statements;
    private final boolean objectEvents;
    private final boolean propertyEvents;
    private final boolean externalAccessEvents;

    /**
     * The arguments are positional booleans, so callers must keep this order: flows, functionals,
     * rules, statements, object events, property events, external access, then the static and
     * dynamic summaries.
     */
    public NdScriptContextPerformanceTrackerConfig(CounterFactory counterFactory, boolean flows, boolean functionals,
            boolean rules, boolean statements, boolean objectEvents, boolean propertyEvents,
            boolean externalAccessEvents, boolean staticSummary, boolean dynamicSummary) {
        super(counterFactory, staticSummary, dynamicSummary);
        this.flows = flows;
        this.functionals = functionals;
        this.rules = rules;
        this.statements = statements;
        this.objectEvents = objectEvents;
        this.propertyEvents = propertyEvents;
        this.externalAccessEvents = externalAccessEvents;
    }

    public boolean traceFlows() {
        return flows;
    }

    public boolean traceFunctionals() {
        return functionals;
    }

    public boolean traceRules() {
        return rules;
    }

    public boolean traceStatements() {
        return statements;
    }

    public boolean traceObjectEvents() {
        return objectEvents;
    }

    public boolean tracePropertyEvents() {
        return propertyEvents;
    }

    public boolean traceExternalAccessEvents() {
        return externalAccessEvents;
    }
}
