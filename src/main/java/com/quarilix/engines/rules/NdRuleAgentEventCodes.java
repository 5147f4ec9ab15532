/*
 * Defines the int codes of events raised by a rule agent, as constants of a class that cannot be
 * instantiated.
 */
package com.quarilix.engines.rules;

/**
 * The codes of the events a rule agent raises while it runs.
 */
public final class NdRuleAgentEventCodes {
    /**
     * The codes are not consecutive; values between them, such as 3 or 5, are given no name here.
     */
    public static final int SCHEDULING_RULE = 0;
    public static final int UNSCHEDULING_RULE = 1;
    public static final int FIRING_RULE = 2;
    public static final int CREATING_OBJECT = 4;
    public static final int DELETING_OBJECT = 7;
    public static final int MODIFYING_PROPERTY = 11;
    public static final int QUERYING_PROPERTY = 12;
    public static final int CALLING = 14;
    public static final int RETURNING_FROM = 15;
    public static final int STATEMENT = 23;
    public static final int DEBUG_REQUEST = 24;
    public static final int SESSION_START = 37;
    public static final int SESSION_END = 38;

    private NdRuleAgentEventCodes() {
    }
}
