package com.quarilix.ide;

/**
 * An item shown in the debugger as a variable: its kind, its qualified name and the expression
 * that gives its value.
 */
public interface Labelled {
    public String getKindLabel();

    public String getQualifiedLabel();

    /** The expression whose value the debugger shows: the qualified name. */
    public default String getValueExpression() {
        return getQualifiedLabel();
    }
}
