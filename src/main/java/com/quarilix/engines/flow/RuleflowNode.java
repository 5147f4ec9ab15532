package com.quarilix.engines.flow;

public class RuleflowNode {
    public void accept(Object a0) {
    }

    public Object getHandle() {
        return null;
    }

    public Object getReferrer() {
        return null;
    }
}
