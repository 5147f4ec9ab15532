/*
 * Twelve int constants, one code per event, numbered without gaps from BLOCK_ENTER to
 * BLOCK_RESULT.
 */
package com.quarilix.engines.flow;

/**
 * The codes of the events a ruleflow raises while it runs, 25 to 36.
 */
public final class NdRuleflowEventCodes {
    public static final int BLOCK_ENTER = 25;
    public static final int BLOCK_EXIT = 26;
    public static final int FLOW_STEP = 27;
    public static final int DECISION = 28;
    public static final int BEFORE_ITERATION = 29;
    public static final int AFTER_ITERATION = 30;
    public static final int LOOP_CONDITION = 31;
    public static final int TASK_STEP = 32;
    public static final int TASK_RESULT = 33;
    public static final int EVENT_WAIT = 34;
    public static final int EVENT_RESUME = 35;
    public static final int BLOCK_RESULT = 36;

    /**
     * The constructor is private, so the class only holds constants and is never instantiated.
     */
    private NdRuleflowEventCodes() {
    }
}
