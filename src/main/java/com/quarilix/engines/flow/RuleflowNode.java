package com.quarilix.engines.flow;

/**
 * A node of a compiled ruleflow. The handle is the item of the flow diagram the node was made from; the referrer is what a reference to the node points at, the handle unless set.
 */
public abstract class RuleflowNode {
    private Object handle;

    protected RuleflowNode(Object handle) {
        this.handle = handle;
    }

    public Object getHandle() {
        return handle;
    }

    public void setHandle(Object handle) {
        this.handle = handle;
    }

    private Object referrer;

    public Object getReferrer() {
        return referrer != null ? referrer : handle;
    }

    public void setReferrer(Object referrer) {
        this.referrer = referrer;
    }

    /**
     * Calls the visitor's method for this kind of node.
     */
    public abstract void accept(RuleflowVisitor visitor);
}
