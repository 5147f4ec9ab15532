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

    /** The label in three parts, as a tree shows it: what comes before the name, the name, and what follows it. */
    public default String getPrefix() {
        return "";
    }

    public default String getLabel3() {
        return getKindLabel();
    }

    public default String getSuffix() {
        return getQualifiedLabel();
    }
}
