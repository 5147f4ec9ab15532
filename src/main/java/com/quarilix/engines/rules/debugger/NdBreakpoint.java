/*
 * Defines the event kinds a breakpoint can stop on and decides whether an event stops at a
 * breakpoint. Definitions for rule agent events and ruleflow events are built once by agent() or
 * flow(), and lookups by code go through find(). Each instance keeps a set of selected
 * definitions. isHitBy checks the enabled flag, then the selection, where DEFAULT_DEFINITION
 * matches any event, and then the target test that a subclass overrides. Ids come from one counter
 * shared by every breakpoint.
 */
package com.quarilix.engines.rules.debugger;

import com.quarilix.engines.flow.NdRuleflowEventCodes;
import com.quarilix.engines.rules.NdRuleAgentEventCodes;

import java.util.LinkedHashSet;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * What the debugger stops on: the events selected from the definitions below, for the target a
 * subclass names. The owner is the builder object told of each hit.
 */
public class NdBreakpoint {
    /**
     * The class name marks which code table a definition belongs to, so an agent and a flow
     * definition with the same code are never equal.
     */
    private static final String AGENT = NdRuleAgentEventCodes.class.getName();
    private static final String FLOW = NdRuleflowEventCodes.class.getName();
    /**
     * Shared by all breakpoints; the atomic increment gives each new breakpoint its own number,
     * starting with "breakpoint1".
     */
    private static final AtomicInteger nextId = new AtomicInteger(1);

    /**
     * Once selected, this makes isEventSelected true for every definition, so a breakpoint that
     * selects it stops on any event for its target.
     */
    public static final NdBreakpointEventDefinition DEFAULT_DEFINITION = agent(-1, "Event");
    public static final NdBreakpointEventDefinition EVENT = agent(NdRuleAgentEventCodes.FIRING_RULE, "Rule fired");
    /**
     * The aliases here and below are the same instance as the constant they name, so selecting
     * either one selects both.
     */
    public static final NdBreakpointEventDefinition RULE_FIRED = EVENT;
    public static final NdBreakpointEventDefinition RULE_SCHEDULED = agent(NdRuleAgentEventCodes.SCHEDULING_RULE, "Rule scheduled");
    public static final NdBreakpointEventDefinition RULE_REMOVED = agent(NdRuleAgentEventCodes.UNSCHEDULING_RULE, "Rule removed");
    public static final NdBreakpointEventDefinition OBJECT_CREATED_EVENT = agent(NdRuleAgentEventCodes.CREATING_OBJECT, "Object created");
    public static final NdBreakpointEventDefinition OBJECT_DELETED_EVENT = agent(NdRuleAgentEventCodes.DELETING_OBJECT, "Object deleted");
    public static final NdBreakpointEventDefinition PROPERTY_CHANGED_EVENT = agent(NdRuleAgentEventCodes.MODIFYING_PROPERTY, "Property changed");
    public static final NdBreakpointEventDefinition PROPERTY_WRITE_EVENT = PROPERTY_CHANGED_EVENT;
    public static final NdBreakpointEventDefinition PROPERTY_READ_EVENT = agent(NdRuleAgentEventCodes.QUERYING_PROPERTY, "Property read");
    public static final NdBreakpointEventDefinition DEFINITION_START = agent(NdRuleAgentEventCodes.CALLING, "Call");
    public static final NdBreakpointEventDefinition DEFINITION_END = agent(NdRuleAgentEventCodes.RETURNING_FROM, "Return");
    /** Leaving a ruleset is the return from its definition. */
    public static final NdBreakpointEventDefinition RULESET_EXIT = DEFINITION_END;
    public static final NdBreakpointEventDefinition STATEMENT_EVENT = agent(NdRuleAgentEventCodes.STATEMENT, "Statement");
    public static final NdBreakpointEventDefinition LINE_REACHED = STATEMENT_EVENT;
    public static final NdBreakpointEventDefinition DEBUG_REQUEST = agent(NdRuleAgentEventCodes.DEBUG_REQUEST, "Debug request");
    public static final NdBreakpointEventDefinition SESSION_START = agent(NdRuleAgentEventCodes.SESSION_START, "Session start");
    public static final NdBreakpointEventDefinition SESSION_END = agent(NdRuleAgentEventCodes.SESSION_END, "Session end");

    public static final NdBreakpointEventDefinition ENTRY_EVENT = flow(NdRuleflowEventCodes.BLOCK_ENTER, "Entry");
    public static final NdBreakpointEventDefinition BLOCK_ENTER_EVENT = ENTRY_EVENT;
    public static final NdBreakpointEventDefinition BLOCK_START_EVENT = ENTRY_EVENT;
    public static final NdBreakpointEventDefinition BEFORE_BLOCK_EVENT = ENTRY_EVENT;
    public static final NdBreakpointEventDefinition EXIT_EVENT = flow(NdRuleflowEventCodes.BLOCK_EXIT, "Exit");
    public static final NdBreakpointEventDefinition BLOCK_EXIT_EVENT = EXIT_EVENT;
    public static final NdBreakpointEventDefinition BLOCK_END_EVENT = EXIT_EVENT;
    public static final NdBreakpointEventDefinition AFTER_BLOCK_EVENT = EXIT_EVENT;
    public static final NdBreakpointEventDefinition STEP_EVENT = flow(NdRuleflowEventCodes.FLOW_STEP, "Step");
    public static final NdBreakpointEventDefinition DECISION_EVENT = flow(NdRuleflowEventCodes.DECISION, "Decision");
    public static final NdBreakpointEventDefinition BEFORE_ITERATION_EVENT = flow(NdRuleflowEventCodes.BEFORE_ITERATION, "Before iteration");
    public static final NdBreakpointEventDefinition AFTER_ITERATION_EVENT = flow(NdRuleflowEventCodes.AFTER_ITERATION, "After iteration");
    public static final NdBreakpointEventDefinition LOOP_CONDITION_EVENT = flow(NdRuleflowEventCodes.LOOP_CONDITION, "Loop condition");
    public static final NdBreakpointEventDefinition TASK_STEP_EVENT = flow(NdRuleflowEventCodes.TASK_STEP, "Task step");
    public static final NdBreakpointEventDefinition TASK_RESULT_EVENT = flow(NdRuleflowEventCodes.TASK_RESULT, "Task result");
    public static final NdBreakpointEventDefinition WAIT_EVENT = flow(NdRuleflowEventCodes.EVENT_WAIT, "Wait");
    public static final NdBreakpointEventDefinition RESUME_EVENT = flow(NdRuleflowEventCodes.EVENT_RESUME, "Resume");

    /**
     * Searched by getEventDefinition. Each alias appears once, and DEFAULT_DEFINITION is left out,
     * so getEventDefinition(-1) builds a new "Event -1" definition, which is equal to
     * DEFAULT_DEFINITION because equals ignores the name.
     */
    private static final NdBreakpointEventDefinition[] AGENT_DEFINITIONS = {
        EVENT, RULE_SCHEDULED, RULE_REMOVED, OBJECT_CREATED_EVENT, OBJECT_DELETED_EVENT, PROPERTY_CHANGED_EVENT, PROPERTY_READ_EVENT,
        DEFINITION_START, DEFINITION_END, STATEMENT_EVENT, DEBUG_REQUEST, SESSION_START, SESSION_END
    };
    /**
     * Searched by definitionForReason, for ruleflow reason codes.
     */
    private static final NdBreakpointEventDefinition[] FLOW_DEFINITIONS = {
        ENTRY_EVENT, EXIT_EVENT, STEP_EVENT, DECISION_EVENT, BEFORE_ITERATION_EVENT, AFTER_ITERATION_EVENT,
        LOOP_CONDITION_EVENT, TASK_STEP_EVENT, TASK_RESULT_EVENT, WAIT_EVENT, RESUME_EVENT
    };

    /**
     * Flags are 0, so these definitions only equal step definitions that were also made with flags
     * 0.
     */
    private static NdBreakpointEventDefinition agent(int code, String name) {
        return new NdBreakpointEventDefinition(AGENT, code, 0, name);
    }

    private static NdBreakpointEventDefinition flow(int code, String name) {
        return new NdBreakpointEventDefinition(FLOW, code, 0, name);
    }

    /**
     * Scans in table order and returns the first definition whose code matches. On a miss it
     * returns a new definition; for code 99 that is one named "Event 99". The new definition still
     * equals any other with the same class, code and flags, so set lookups work.
     */
    private static NdBreakpointEventDefinition find(NdBreakpointEventDefinition[] table, int code, String codesClass) {
        for (NdBreakpointEventDefinition def : table) {
            if (def.getEventCode() == code)
                return def;
        }
        return new NdBreakpointEventDefinition(codesClass, code, 0, "Event " + code);
    }

    /**
     * A step request: stop at the next debug event that the step flags let through.
     */
    public static NdBreakpointEventDefinition createDefinition(int flags) {
        // createDefinition(0) equals DEBUG_REQUEST, so a breakpoint that selects DEBUG_REQUEST
        // also matches a step with no flags. Any nonzero flags make a separate definition.
        return new NdBreakpointEventDefinition(AGENT, NdRuleAgentEventCodes.DEBUG_REQUEST, flags, "Step");
    }

    /**
     * The definition of a ruleflow event, by the reason code the flow reports.
     */
    public static NdBreakpointEventDefinition definitionForReason(int reason) {
        return find(FLOW_DEFINITIONS, reason, FLOW);
    }

    /**
     * The definition of a rule agent event, by its code.
     */
    public static NdBreakpointEventDefinition getEventDefinition(int eventCode) {
        return find(AGENT_DEFINITIONS, eventCode, AGENT);
    }

    /**
     * This and the next two methods return exactly what getEventDefinition returns.
     */
    public static NdBreakpointEventDefinition getEventName(int eventCode) {
        return getEventDefinition(eventCode);
    }

    public static NdBreakpointEventDefinition definitionForType(int eventCode) {
        return getEventDefinition(eventCode);
    }

    public static NdBreakpointEventDefinition getEventDescription(int eventCode) {
        return getEventDefinition(eventCode);
    }

    /**
     * For example, "Rule fired" for FIRING_RULE, or "Event 99" for a code missing from the agent
     * table.
     */
    public static String getEventTypeName(int eventCode) {
        return getEventDefinition(eventCode).getName();
    }

    public static String getEventTypeDescription(int eventCode) {
        return getEventTypeName(eventCode);
    }

    private final Object owner;
    private final String id;
    /**
     * Keeps the selection in the order it was made, for getDefinitions, and merges duplicates
     * through NdBreakpointEventDefinition.equals.
     */
    private final Set<NdBreakpointEventDefinition> definitions = new LinkedHashSet<NdBreakpointEventDefinition>();
    /**
     * New breakpoints start enabled; isHitBy checks this flag first.
     */
    private boolean enabled = true;

    /**
     * No events are selected yet, so isHitBy stays false until a definition is selected, unless a
     * subclass selects some itself.
     */
    public NdBreakpoint(Object owner) {
        this.owner = owner;
        this.id = "breakpoint" + nextId.getAndIncrement();
    }

    public Object getOwner() {
        return owner;
    }

    public String getId() {
        return id;
    }

    /**
     * Replaces the whole selection. An empty array leaves nothing selected, and duplicates in the
     * array collapse into one entry.
     */
    public synchronized void setDefinitions(NdBreakpointEventDefinition[] selected) {
        definitions.clear();
        for (NdBreakpointEventDefinition def : selected)
            definitions.add(def);
    }

    public synchronized NdBreakpointEventDefinition[] getDefinitions() {
        // Returns a new array in selection order; changing the array does not change the
        // breakpoint.
        return definitions.toArray(new NdBreakpointEventDefinition[definitions.size()]);
    }

    /**
     * Adding a definition already present, or removing one that is absent, changes nothing.
     */
    public synchronized void setEventSelected(NdBreakpointEventDefinition definition, boolean selected) {
        if (selected)
            definitions.add(definition);
        else
            definitions.remove(definition);
    }

    public synchronized boolean isEventSelected(NdBreakpointEventDefinition definition) {
        // While DEFAULT_DEFINITION is selected, unselecting a single definition has no effect. A
        // listener breakpoint, for example, still matches RULE_REMOVED.
        return definitions.contains(definition) || definitions.contains(DEFAULT_DEFINITION);
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isEnabled() {
        return enabled;
    }

    /**
     * Whether an event with this definition, raised for target, stops here.
     */
    public boolean isHitBy(NdBreakpointEventDefinition definition, Object target) {
        // The checks short-circuit, so appliesTo runs only for an enabled breakpoint that has the
        // event selected.
        return enabled && isEventSelected(definition) && appliesTo(target);
    }

    /**
     * Whether the breakpoint watches target; a subclass names its own target.
     */
    protected boolean appliesTo(Object target) {
        // The base breakpoint accepts any target, including null.
        return true;
    }
}
