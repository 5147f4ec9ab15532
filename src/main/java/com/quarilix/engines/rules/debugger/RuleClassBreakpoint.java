package com.quarilix.engines.rules.debugger;

import com.quarilix.engines.rules.NdClass;

/**
 * A breakpoint on the objects of a class: their creation, deletion and changes.
 */
public class RuleClassBreakpoint extends NdBreakpoint {
    private final NdClass ndClass;
    private final Object object;

    /**
     * object, when not null, narrows the breakpoint to one instance of the class.
     */
    public RuleClassBreakpoint(Object owner, NdClass ndClass, Object object) {
        super(owner);
        this.ndClass = ndClass;
        this.object = object;
    }

    public NdClass getNdClass() {
        return ndClass;
    }

    public Object getObject() {
        return object;
    }

    @Override
    protected boolean appliesTo(Object target) {
        return object != null ? target == object : target == ndClass;
    }
}
