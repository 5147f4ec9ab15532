package com.quarilix.engines.rules.debugger;

import com.quarilix.engines.rules.NdProperty;

/**
 * A breakpoint on reads and writes of a property or variable.
 */
public class PropertyBreakpoint extends NdBreakpoint {
    private final NdProperty property;
    private final Object scope;

    public PropertyBreakpoint(Object owner, NdProperty property) {
        this(owner, property, null);
    }

    /**
     * A breakpoint on the property only where it belongs to scope, a class or a single object.
     */
    public PropertyBreakpoint(Object owner, NdProperty property, Object scope) {
        super(owner);
        this.property = property;
        this.scope = scope;
    }

    public NdProperty getProperty() {
        return property;
    }

    public Object getScope() {
        return scope;
    }

    @Override
    protected boolean appliesTo(Object target) {
        return target == property;
    }
}
