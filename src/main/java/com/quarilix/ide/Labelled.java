package com.quarilix.ide;

/**
 * An item shown in the debugger as a variable: its kind, its qualified name and the expression
 * that gives its value.
 */
public interface Labelled {
    public String getKindLabel();

    public String getQualifiedLabel();

    public String getValueExpression();
}
