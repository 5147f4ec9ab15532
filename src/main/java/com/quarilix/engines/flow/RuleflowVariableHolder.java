package com.quarilix.engines.flow;

/**
 * Where a ruleflow node takes or puts a value: a variable, a function result or a literal.
 */
public class RuleflowVariableHolder {
    private String name;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
