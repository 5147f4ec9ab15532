package com.quarilix.engines.rules.debugger;

/**
 * One kind of event a breakpoint can stop on: an event code and the class whose table the code
 * belongs to. Step requests also carry their step flags. Definitions with the same table, code
 * and flags are equal.
 */
public final class NdBreakpointEventDefinition {
    private final String eventCodesClassName;
    private final int eventCode;
    private final int flags;
    private final String name;

    public NdBreakpointEventDefinition(String eventCodesClassName, int eventCode, int flags, String name) {
        this.eventCodesClassName = eventCodesClassName;
        this.eventCode = eventCode;
        this.flags = flags;
        this.name = name;
    }

    public String getEventCodesClassName() {
        return eventCodesClassName;
    }

    public int getEventCode() {
        return eventCode;
    }

    public int getFlags() {
        return flags;
    }

    public String getName() {
        return name;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof NdBreakpointEventDefinition))
            return false;
        NdBreakpointEventDefinition d = (NdBreakpointEventDefinition) o;
        return eventCode == d.eventCode && flags == d.flags && eventCodesClassName.equals(d.eventCodesClassName);
    }

    @Override
    public int hashCode() {
        return eventCodesClassName.hashCode() * 31 + eventCode * 7 + flags;
    }

    @Override
    public String toString() {
        return name;
    }
}
