// Stand-in for the rule engine (not rebuilt): the context a rule agent runs a project in.
// It does not evaluate rules. Executing an entry point checks that the project's rule bases
// declare it, goes through their rules in order, handing each to the rule handler (the debugger's
// breakpoints), times the run and tells the listeners: the performance listeners get the record of
// the run, the error listeners an evaluation error when the entry point is unknown.
package com.quarilix.engines.rules;

import com.quarilix.engines.perf.NdPerformanceItem;
import com.quarilix.engines.perf.NdPerformanceTrackerConfig;
import com.quarilix.engines.rules.perf.NdNamedItemPerformanceItem;
import com.quarilix.engines.rules.perf.NdScriptContextPerformanceEvent;
import com.quarilix.engines.rules.perf.NdScriptContextPerformanceListener;
import com.quarilix.engines.rules.perf.NdScriptContextPerformanceTrackerConfig;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;
import java.util.regex.Pattern;

public class NdScriptContext {
    private final NdRuleAgent agent;
    private final List<NdPrintListener> printListeners = new CopyOnWriteArrayList<NdPrintListener>();
    private final List<NdUnhandledEvaluationExceptionListener> errorListeners = new CopyOnWriteArrayList<NdUnhandledEvaluationExceptionListener>();
    private final List<NdScriptContextPerformanceListener> performanceListeners = new CopyOnWriteArrayList<NdScriptContextPerformanceListener>();
    private final List<Object[]> objectListeners = new CopyOnWriteArrayList<Object[]>();
    private NdScriptContextPerformanceTrackerConfig performanceConfig;
    private Object externalContext;
    private Consumer<NdRule> ruleHandler;
    private final NdDefCommonBuiltIns builtInsSupport = new NdDefCommonBuiltIns(this);

    public NdScriptContext() {
        this(null);
    }

    public NdScriptContext(NdRuleAgent agent) {
        this.agent = agent;
    }

    public NdRuleAgent getRuleAgent() {
        return agent;
    }

    /** The built-in functions that run in this context. */
    public Object getBuiltInsSupport() {
        return builtInsSupport;
    }

    public Object getExternalContext() {
        return externalContext;
    }

    public void setExternalContext(Object externalContext) {
        this.externalContext = externalContext;
    }

    public void addNdPrintListener(NdPrintListener l) {
        printListeners.add(l);
    }

    public void removeNdPrintListener(NdPrintListener l) {
        printListeners.remove(l);
    }

    public void addNdUnhandledEvaluationExceptionListener(NdUnhandledEvaluationExceptionListener l) {
        errorListeners.add(l);
    }

    public void removeNdUnhandledEvaluationExceptionListener(NdUnhandledEvaluationExceptionListener l) {
        errorListeners.remove(l);
    }

    public void addNdScriptContextPerformanceListener(NdScriptContextPerformanceListener l) {
        performanceListeners.add(l);
    }

    public void removeNdScriptContextPerformanceListener(NdScriptContextPerformanceListener l) {
        performanceListeners.remove(l);
    }

    public void setDefaultScriptContextPerformanceTrackerConfig(NdScriptContextPerformanceTrackerConfig config) {
        this.performanceConfig = config;
    }

    public void tryAddNdRemoteObjectListener(Object listener, Object target) {
        objectListeners.add(new Object[] { listener, target });
    }

    public void tryRemoveNdRemoteObjectListener(Object listener, Object target) {
        for (Object[] entry : objectListeners) {
            if (entry[0] == listener && entry[1] == target)
                objectListeners.remove(entry);
        }
    }

    /** What is done with each rule the run goes through. */
    public void setRuleHandler(Consumer<NdRule> ruleHandler) {
        this.ruleHandler = ruleHandler;
    }

    /** Tells the error listeners of an evaluation error the run does not handle. */
    public void raise(NdEvaluationException exception) {
        NdUnhandledEvaluationExceptionEvent event = new NdUnhandledEvaluationExceptionEvent(exception);
        for (NdUnhandledEvaluationExceptionListener l : errorListeners)
            l.unhandledEvaluationExceptionEvent(event);
    }

    public void print(String message) {
        NdPrintEvent event = new NdPrintEvent(message);
        for (NdPrintListener l : printListeners)
            l.print(event);
    }

    /**
     * Runs the named entry point: a function, ruleset or ruleflow some rule base of the agent declares.
     * Returns whether it was found.
     */
    public boolean execute(String entryPoint) {
        NdPerformanceTrackerConfig.CounterFactory counter = performanceConfig == null ? null : performanceConfig.getCounterFactory();
        long start = counter == null ? 0 : counter.getCount();
        boolean found = declares(entryPoint);
        if (!found) {
            raise(new NdEvaluationException("Unknown entry point " + entryPoint));
        } else if (ruleHandler != null) {
            for (NdRule rule : agent.getRulesServiceScript().getRules())
                ruleHandler.accept(rule);
        }
        if (performanceConfig != null && !performanceListeners.isEmpty()) {
            long time = counter == null ? 0 : counter.getCount() - start;
            NdScriptContextPerformanceEvent event = new NdScriptContextPerformanceEvent(this, "Session", performanceConfig);
            if (found && performanceConfig.traceFunctionals()) {
                NdPerformanceItem item = new NdNamedItemPerformanceItem(entryPoint, entryPoint);
                item.addInstance(time, time);
                event.getExecutionPathRoot().addChildPerformanceItem(item);
            }
            event.addInstance(time, 0);
            for (NdScriptContextPerformanceListener l : performanceListeners)
                l.onScriptContextPerformanceEvent(event);
        }
        return found;
    }

    private boolean declares(String entryPoint) {
        if (agent == null || entryPoint == null)
            return false;
        Pattern declaration = Pattern.compile("\\b(function|ruleset|ruleflow)\\s+" + Pattern.quote(entryPoint) + "\\b");
        for (NdRuleBase ruleBase : agent.getRuleBases()) {
            String text = ruleBase.getSourceText();
            if (text != null && declaration.matcher(text).find())
                return true;
        }
        return false;
    }

    /**
     * Forgets the listeners, as when the session closes.
     */
    public void resetForClose() {
        printListeners.clear();
        errorListeners.clear();
        performanceListeners.clear();
        objectListeners.clear();
    }
}
